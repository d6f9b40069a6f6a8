/*
 * The purchase summary of a priced basket: its lines and total, the saved cards to pay with (or,
 * with none, the offer to keep the new card for one-click payments), the installments chosen in
 * the catalogue, the conditions to accept and the pay button, enabled once the form is valid.
 * Paying orders the basket on the server; the payment page it answers with opens next. Errors
 * are shown as a dismissable message; deleting a card asks first.
 */
package com.calberio.android.eticketing.ui.resumes

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.databinding.ResumeBuyTicketsFragmentBinding
import com.calberio.android.eticketing.ui.payments.PaymentWebViewFragment
import com.calberio.android.mticket.commons.ui.DividerItemDecoration
import com.calberio.core.util.CoreDataFragment
import com.calberio.design.tools.alert
import com.calberio.sdk.result.observeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class ResumeBuyTicketsFragment : CoreDataFragment<ResumeBuyTicketsFragmentBinding, ResumePaymentViewModel>(
    R.layout.resume_buy_tickets_fragment,
    title = R.string.mticket_resume_title,
) {

    override val viewModel: ResumePaymentViewModel by viewModel()

    @Suppress("DEPRECATION")
    private val basket: BuyBasket by lazy { requireNotNull(requireArguments().getParcelable(ARG_BASKET)) }

    private lateinit var cardsAdapter: CreditCardListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initWith(basket)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cardsAdapter = CreditCardListAdapter(
            onSelected = { viewModel.selectedCard = it },
            onDelete = { card ->
                alert {
                    messageResource = R.string.mTicket_payment_method_card_removal
                    positiveButton(android.R.string.yes) { viewModel.deleteCreditCards(card.id) }
                    negativeButton(android.R.string.no) {}
                }?.show()
            },
        )
        binding.creditCardAdapter = cardsAdapter
        binding.resumeProductAdapter = ResumeProductsListAdapter(viewModel.items)
        binding.listSeparator = DividerItemDecoration(view.context)
        binding.registerCardContainer.registerCardSwitch.setOnCheckedChangeListener { _, checked ->
            viewModel.enableOneClick.set(checked)
        }
        // Installments are paid only when every line of the basket chose the same number of them.
        val installments = basket.items.map { it.selectedInstallment }.distinct().singleOrNull()?.takeIf { it > 1 }
        binding.installmentsMessage.isVisible = installments != null
        binding.installmentsMessage.setContent {
            installments?.let {
                Text(
                    stringResource(R.string.mticket_resume_installments, it),
                    style = MaterialTheme.typography.body2,
                    modifier = Modifier.padding(vertical = 4.dp),
                )
            }
        }
        binding.btnBottomScan.setOnClickListener { viewModel.purchase() }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun ResumePaymentViewModel.registerUI() {
        creditCardList.observe(viewLifecycleOwner) { cards ->
            cardsAdapter.setCards(cards)
            binding.creditCardLayout.isVisible = cards.isNotEmpty()
            binding.noCreditCardLayout.isVisible = cards.isEmpty()
        }
        billingAddress.observe(viewLifecycleOwner) {
            binding.billingAddress.billingAddressText.text = it.getFormatted()
        }
        dismissableError.observeEvent(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message.customMessage ?: getString(message.message), Toast.LENGTH_LONG).show()
        }
        paymentFormEvent.observeEvent(viewLifecycleOwner) { form ->
            findNavController().navigate(PaymentWebViewFragment.newInstance(form))
        }
        fetchCreditCardsList()
        if (resources.getBoolean(R.bool.eticketing_has_billing_address)) fetchBillingAddress()
    }

    companion object {
        private const val ARG_BASKET = "ARG_BASKET"

        fun newInstance(basket: BuyBasket) = ResumeBuyTicketsFragment().apply {
            arguments = bundleOf(ARG_BASKET to basket)
        }
    }
}
