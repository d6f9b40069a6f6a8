/*
 * Shows the outcome of a payment and routes the user onward from it. In onCreate the status passed
 * in the fragment arguments is copied into the view model and tracked, so the view model's getters
 * and click handling all work from that status. The view model signals the next step through two
 * LiveData actions, which registerUI observes. A failed payment pops back, and a successful one
 * clears the back stack and opens the ticketing home screen. Back presses and window insets are
 * handled here too, so the bottom button stays above the keyboard or the navigation bar.
 */
package com.calberio.android.eticketing.ui.payments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.payment.PaymentResultStatus
import com.calberio.android.eticketing.databinding.PaymentConfirmationFragmentBinding
import com.calberio.android.eticketing.ui.home.EticketingHomeFragment
import com.calberio.android.eticketing.ui.home.PortfolioContainerFragment
import com.calberio.core.util.CoreDataFragment
import com.calberio.sdk.result.EventObserver
import com.`is`.android.sharedextensions.getNavigationBarsInsets
import com.`is`.android.sharedextensions.navigationBarInsets
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentConfirmationFragment : CoreDataFragment<PaymentConfirmationFragmentBinding, PaymentConfirmationViewModel>(
    R.layout.payment_confirmation_fragment
) {

    companion object {
        const val INTENT_PAYMENT_STATE = "INTENT_PAYMENT_STATE"
    }

    override val viewModel: PaymentConfirmationViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or one of another type falls back to PAYMENT_FAILURE. The state must
        // be set before trackPaymentResult, which reads it.
        viewModel.state = arguments?.get(INTENT_PAYMENT_STATE) as? PaymentResultStatus ?: PaymentResultStatus.PAYMENT_FAILURE
        viewModel.trackPaymentResult()
    }

    override fun onBackPressed(): Boolean {
        // This reads the arguments again, with the same failure fallback as onCreate, so it always
        // agrees with the view model's state. On success it navigates home itself before returning
        // false.
        return when (arguments?.get(INTENT_PAYMENT_STATE) as? PaymentResultStatus ?: PaymentResultStatus.PAYMENT_FAILURE) {
            PaymentResultStatus.PAYMENT_SUCCESS -> {
                paymentCompleted()
                false
            }
            else -> true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBottomScan.navigationBarInsets()
        // The bottom margin becomes the larger of the keyboard and navigation bar insets. For
        // example, an open keyboard of 800px with a 48px bar gives 800, and a closed keyboard
        // gives 48. The left, top and right margins are kept.
        ViewCompat.setOnApplyWindowInsetsListener(binding.btnBottomScan) { view, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val navigationInsets = insets.getNavigationBarsInsets()
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { setMargins(leftMargin, topMargin, rightMargin, maxOf(imeInsets.bottom, navigationInsets.bottom)) }
            // Returning CONSUMED stops these insets from being passed on to the button's children.
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun PaymentConfirmationViewModel.registerUI() {
        backToPaymentAction.observe(viewLifecycleOwner, EventObserver {
            findNavController().popBack()
        })

        backToMainTicketAction.observe(viewLifecycleOwner, EventObserver {
            paymentCompleted()
        })
    }

    private fun paymentCompleted() {
        // The root fragment is popped back to first, and then the home screen is navigated to on
        // top of it.
        findNavController().run {
            popBackToRootFragment()

            // A resource flag picks the portfolio container screen when ticketing home runs
            // stand-alone, and EticketingHomeFragment otherwise.
            if (resources.getBoolean(R.bool.eticketing_home_stand_alone)) {
                navigate(PortfolioContainerFragment())
            } else {
                navigate(EticketingHomeFragment::class)
            }
        }
    }
}
