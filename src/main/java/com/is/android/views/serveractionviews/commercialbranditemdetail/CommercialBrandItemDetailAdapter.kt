/*
 * Builds a list adapter that shows DetailInfoItem entries as title and value rows, each inflated
 * from CarVehicleDetailInfoItemBinding, with CarDetailInfoDiffCallback deciding which items
 * changed.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.model.core.data.serveractionsviews.DetailInfoItem
import com.`is`.android.databinding.CarVehicleDetailInfoItemBinding
import com.`is`.android.sharedextensions.capitalized

fun infoVehicleAdapter() = AsyncListDifferDelegationAdapter(
    CarDetailInfoDiffCallback,
    vehicleDelegate()
)

private fun vehicleDelegate() = adapterDelegateViewBinding<DetailInfoItem, DetailInfoItem, CarVehicleDetailInfoItemBinding>(
    { inflater, root -> CarVehicleDetailInfoItemBinding.inflate(inflater, root, false) }
) {
    bind {
        // Both texts are resolved against the row's context, turned into plain strings and
        // capitalized, so any styling they carried is dropped.
        binding.title.text = item.title.getString(context).toString().capitalized()
        binding.description.text = item.value.getString(context).toString().capitalized()
    }
}
