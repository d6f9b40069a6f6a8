/*
 * Builds the list adapter for a bike station's items, turning each BikeStationItem into a row. An
 * AdapterBuilder gets a diff callback plus one delegate per item subtype. Each delegate inflates
 * its own binding, claims rows by type check and passes the item to the binding. Only available
 * rows are clickable; they forward their item to the caller's callback.
 */
package com.`is`.android.views.serveractionviews.bikestationdetail

import android.content.Context
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder
import com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem
import com.`is`.android.databinding.BikeStationAvailableItemBinding
import com.`is`.android.databinding.BikeStationUnavailableItemBinding

internal fun bikeStationAdapter(
	context: Context,
	onItemClicked: (BikeStationItem.Available) -> Unit
): AsyncListDifferDelegationAdapter<BikeStationItem> {
	val inflater = LayoutInflater.from(context)
	return AdapterBuilder<BikeStationItem>().apply {
		// List updates are diffed off the main thread with BikeStationItemDiffCallback, so only
		// changed rows rebind.
		diffCallback(BikeStationItemDiffCallback)

		withDataView(availableDelegate(onItemClicked))
		withDataView(unavailableDelegate())
	}.build(inflater)
}

private fun availableDelegate(
	onItemClicked: (BikeStationItem.Available) -> Unit
) = AdapterDelegateDataBuilder<BikeStationItem.Available, BikeStationItem, BikeStationAvailableItemBinding>().apply {
	bindBinding { inflater, parent ->
		BikeStationAvailableItemBinding.inflate(inflater, parent, false)
	}
	// Only Available items are routed to this delegate; Unavailable ones go to the delegate below.
	whenViewMatches { it is BikeStationItem.Available }
	bindLayout { item, binding, _ ->
		binding.setData(item)
	}
	bindEvents { item, binding ->
		binding.root.setOnClickListener {
			// item() is read when the click happens, so a recycled row reports the item currently
			// bound to it.
			onItemClicked(item())
		}
	}
}

private fun unavailableDelegate() = AdapterDelegateDataBuilder<BikeStationItem.Unavailable, BikeStationItem, BikeStationUnavailableItemBinding>().apply {
	bindBinding { inflater, parent ->
		BikeStationUnavailableItemBinding.inflate(inflater, parent, false)
	}
	whenViewMatches { it is BikeStationItem.Unavailable }
	bindLayout { item, binding, _ ->
		binding.setData(item)
	}
}
