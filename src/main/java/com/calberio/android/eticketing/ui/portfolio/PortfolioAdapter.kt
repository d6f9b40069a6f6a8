/*
 * Builds the list adapter for portfolio contracts, which shows every item with the valid ticket
 * layout. AsyncListDifferDelegationAdapter diffs new lists off the main thread with
 * ContractDetailedInfoDiff. A single delegate handles all items. It binds each contract and its
 * select listener into the layout binding, and wires the image and the plus and minus buttons to
 * the caller's callbacks.
 */
package com.calberio.android.eticketing.ui.portfolio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.android.eticketing.data.porfolio.PortfolioItem
import com.calberio.android.eticketing.databinding.ValidTicketItemBinding
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder

fun portfolioAdapter(
    context: Context,
    contractSelected: (PortfolioItem) -> Unit,
    quantityCallback: (ChangeNumberQuantity) -> Unit,
): AsyncListDifferDelegationAdapter<PortfolioItem> {
    val layoutInflater = LayoutInflater.from(context)
    return AdapterBuilder<PortfolioItem>().apply {
        diffCallback(ContractDetailedInfoDiff)
        withDataView(contractsDelegate(contractSelected, quantityCallback))
    }.build(layoutInflater)
}

private fun contractsDelegate(
    contractSelected: (PortfolioItem) -> Unit,
    quantityCallback: (ChangeNumberQuantity) -> Unit,
) = AdapterDelegateDataBuilder<PortfolioItem, PortfolioItem, ValidTicketItemBinding>().apply {
    bindBinding { layoutInflater, parent -> ValidTicketItemBinding.inflate(layoutInflater, parent, false) }
    // Matching every item makes this the only delegate, so no item falls through unhandled.
    whenViewMatches { true }
    bindLayout { item, binding, _ ->
        binding.contract = item
        binding.ticketSelectCallback = View.OnClickListener { contractSelected(item) }
    }
    bindEvents { item, holder ->
        holder.imageView.setOnClickListener {
            // item() is called at click time, so the item passed is the one bound when the click
            // happens.
            contractSelected(item())
        }

        // The quantity buttons pass only a direction, UP or DOWN, and not the item, so the
        // callback must know which contract is being changed.
        holder.minusButton.setOnClickListener {
            quantityCallback(ChangeNumberQuantity.DOWN)
        }

        holder.plusButton.setOnClickListener {
            quantityCallback(ChangeNumberQuantity.UP)
        }
    }
}
