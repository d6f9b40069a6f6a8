/*
 * Shows the user's saved cards and lets them remove one. The view model's creditCardList feeds the
 * adapter. A delete tap opens a confirm dialog whose yes button calls deleteCreditCard, and the
 * outcome comes back as a deleteCardState event shown in a second dialog. Cards are fetched when
 * the UI registers and again on pull-to-refresh.
 */
package com.calberio.android.eticketing.ui.cards

import android.os.Bundle
import android.view.View

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.databinding.ProfileCreditCardsFragmentBinding
import com.calberio.android.eticketing.ui.resumes.FormCard
import com.calberio.core.util.CoreDataFragment
import com.calberio.design.tools.alert
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class UserCreditCardFragment :
    CoreDataFragment<ProfileCreditCardsFragmentBinding, UserCreditCardViewModel>(R.layout.profile_credit_cards_fragment, hasOption = true) {

    override val viewModel: UserCreditCardViewModel by viewModel()

    /**
     * Holds the adapter built in onViewCreated so the list observer in registerUI can reach it.
     */
    private var adapter by autoClearedValue<AsyncListDifferDelegationAdapter<FormCard>>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The no button does nothing, so a card is deleted only after the user confirms.
        val adapter = creditCardsAdapter(view.context) { card ->
            alert {
                messageResource = R.string.mTicket_payment_method_card_removal
                positiveButton(android.R.string.yes) {
                    viewModel.deleteCreditCard(card)
                }
                negativeButton(android.R.string.no) {}
            }?.show()
        }
        binding.creditCardsList.adapter = adapter
        this.adapter = adapter

        binding.pullToRefreshLayout.setOnRefreshListener {
            viewModel.retrieveCreditCards()
            Unit
            // The spinner is cleared as soon as the request is started and does not wait for the
            // result.
            binding.pullToRefreshLayout.isRefreshing = false
        }
    }

    override fun UserCreditCardViewModel.registerUI() {
        viewModel.creditCardList.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }
        // Both success and failure show an alert with the same removal title; only the message
        // differs.
        viewModel.deleteCardState.observeEvent(viewLifecycleOwner) { isSuccess ->
            if (!isSuccess) {
                alert {
                    titleResource = R.string.mTicket_payment_method_card_removal
                    messageResource = R.string.mTicket_user_profil_payment_method_delete_error
                    positiveButton(android.R.string.ok) {}
                }?.show()
            } else {
                alert {
                    titleResource = R.string.mTicket_payment_method_card_removal
                    messageResource = R.string.mTicket_user_profil_payment_method_delete_success
                    positiveButton(android.R.string.ok) {}
                }?.show()
            }
        }
        viewModel.retrieveCreditCards()
    }
}
