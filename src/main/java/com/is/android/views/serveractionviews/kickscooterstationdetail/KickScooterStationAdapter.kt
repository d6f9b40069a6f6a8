/*
 * Builds the RecyclerView adapter for kick scooter station rows, picking one of two delegates by
 * the item's sealed subtype. Available items get a clickable row that passes the tapped item to
 * the caller's callback, while unavailable items are display-only. New lists are diffed with
 * KickScooterStationItemDiffCallback so only changed rows rebind.
 */
package com.`is`.android.views.serveractionviews.kickscooterstationdetail

import android.content.Context
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder
import com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem
import com.`is`.android.databinding.KickscooterStationAvailableItemBinding
import com.`is`.android.databinding.KickscooterStationUnavailableItemBinding

fun kickScooterStationAdapter(
    context: Context,
    onItemClicked: (KickScooterStationItem.Available) -> Unit
): AsyncListDifferDelegationAdapter<KickScooterStationItem> {
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<KickScooterStationItem>().apply {
        // The async list differ behind this adapter uses this callback to compare an old list with
        // a new one, so setItems can update only the rows that changed.
        diffCallback(KickScooterStationItemDiffCallback)
        withDataView(availableDelegate(onItemClicked))
        withDataView(unavailableDelegate())
    }.build(inflater)
}

private fun availableDelegate(
    onItemClicked: (KickScooterStationItem.Available) -> Unit
) = AdapterDelegateDataBuilder<KickScooterStationItem.Available, KickScooterStationItem, KickscooterStationAvailableItemBinding>().apply {
    bindBinding { inflater, parent -> KickscooterStationAvailableItemBinding.inflate(inflater, parent, false) }
    // The two type checks never overlap, so each item is bound by exactly one of the two
    // delegates.
    whenViewMatches { it is KickScooterStationItem.Available }
    bindLayout { item, binding, _ ->
        binding.data = item
    }
    // item provides the currently bound element
    bindEvents { item, binding ->
        binding.root.setOnClickListener {
            // Calling item() inside the listener, and not when the listener is set, means a
            // recycled row reports the item bound at tap time.
            onItemClicked(item())
        }
    }
}


/**
 * Mirrors availableDelegate but sets no click listener, so unavailable rows cannot open a quote.
 */
private fun unavailableDelegate() = AdapterDelegateDataBuilder<KickScooterStationItem.Unavailable, KickScooterStationItem, KickscooterStationUnavailableItemBinding>().apply {
    bindBinding { inflater, parent -> KickscooterStationUnavailableItemBinding.inflate(inflater, parent, false) }
    whenViewMatches { it is KickScooterStationItem.Unavailable }
    bindLayout { item, binding, _ ->
        binding.data = item
    }
}
