/*
 * Builds the RecyclerView adapter for saved payment cards. creditCardsAdapter wires a diff
 * callback and one delegate. cardsDelegate inflates each row, binds its FormCard to the layout and
 * sends the delete button's clicks to the caller's handler.
 */
package com.calberio.android.eticketing.ui.cards

import android.content.Context
import android.view.LayoutInflater

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.databinding.ProfileCreditCardItemBinding
import com.calberio.android.eticketing.ui.resumes.FormCard
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder

internal fun creditCardsAdapter(context: Context, handler: (FormCard) -> Unit): AsyncListDifferDelegationAdapter<FormCard> {
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<FormCard>().apply {
        diffCallback(CreditCardDiff)
        withDataView(cardsDelegate(handler))
    }.build(inflater)
}

private fun cardsDelegate(onClickListener: (FormCard) -> Unit): AdapterDelegateDataBuilder<FormCard, FormCard, ProfileCreditCardItemBinding> =
    AdapterDelegateDataBuilder<FormCard, FormCard, ProfileCreditCardItemBinding>().apply {
        bindBinding { inflater, parent -> ProfileCreditCardItemBinding.inflate(inflater, parent, false) }
        // Every item goes to this one delegate, since the list holds only FormCard rows.
        whenViewMatches {
            true
        }
        bindLayout { card, binding, _ ->
            binding.card = card
        }
        bindEvents { item, binding ->
            binding.deleteCreditCard.setOnClickListener {
                // item() is called at click time, so the handler gets the card bound to the row
                // when it is tapped.
                onClickListener(item())
            }
        }
    }
