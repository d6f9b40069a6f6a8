/*
 * Builds a list adapter for ItemDetailInfo cards. Each card loads an icon, fills its optional
 * texts, shows an info button when an action exists, and hosts a nested list of info rows from
 * infoVehicleAdapter. A fragment class, if given, is placed in the card's container through the
 * given NavigationFragment's child fragment manager.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import android.view.View.GONE
import android.view.View.VISIBLE
import coil.Coil
import coil.request.ImageRequest
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.util.adapters.DiffCallback
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.`is`.android.databinding.ItemDetailLayoutBinding
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.tools.NestedFragmentBuilder

fun itemDetailAdapter(
    onOperatorIconClick: (action: Action) -> Unit,
    fragment: NavigationFragment
) = AsyncListDifferDelegationAdapter(
    DiffCallback<ItemDetailInfo>(),
    itemDetailDelegate(onOperatorIconClick, fragment)
)

private fun itemDetailDelegate(
    onOperatorIconClick: (action: Action) -> Unit,
    fragment: NavigationFragment
) = adapterDelegateViewBinding<ItemDetailInfo, ItemDetailInfo, ItemDetailLayoutBinding>(
    { inflater, root -> ItemDetailLayoutBinding.inflate(inflater, root, false) }
) {
    // Registered once per view holder; item is read at click time, so the action comes from
    // whichever item is bound then, and a missing action does nothing.
    binding.infoIcon.setOnClickListener {
        item.infoAction?.apply { onOperatorIconClick(this) }
    }
    bind {
        // Falls back to the brand logo when the item has no icon of its own
        if (item.iconUrl?.let { iconUrl ->
                val operatorIcon = binding.operatorIcon
                // enqueue returns a non-null request handle, so the surrounding let is null only
                // when iconUrl is null, and only then does the logo branch run.
                Coil.imageLoader(operatorIcon.context).enqueue(
                    ImageRequest.Builder(operatorIcon.context)
                        .data(iconUrl)
                        .target(operatorIcon)
                        .build()
                )
            } == null) {
            val operatorIcon = binding.operatorIcon
            Coil.imageLoader(operatorIcon.context).enqueue(
                ImageRequest.Builder(operatorIcon.context)
                    .data(item.brand.logoUrl)
                    .target(operatorIcon)
                    .build()
            )
        }
        binding.title.visibility = if (item.name != null) VISIBLE else GONE
        binding.title.text = item.name
        binding.description.visibility = if (item.description != null) VISIBLE else GONE
        binding.description.text = item.description?.getString(context)
        binding.detailedDescriptionTitle.visibility =
            if (item.detailedDescription != null) VISIBLE else GONE
        // Only the heading's visibility follows detailedDescription; this text view is never
        // hidden here and just gets null text when there is none.
        binding.detailedDescription.text = item.detailedDescription
        item.infoAction?.let {
            binding.infoIcon.visibility = VISIBLE
            binding.infoIcon.isFocusable = true
        } ?: kotlin.run {
            binding.infoIcon.visibility = GONE
        }
        // A fresh inner adapter is created and attached on every bind, so earlier rows are
        // discarded rather than diffed.
        val tmp = infoVehicleAdapter()
        binding.recyclerView.adapter = tmp
        item.fragmentClass?.let {
            val builder = NestedFragmentBuilder(fragment.childFragmentManager, false)
            builder.fragment(it, binding.detailFragmentContainer.id)
            builder.build()
        }
        // The info rows are handed over in a posted runnable, so they are submitted after the
        // current bind call returns.
        binding.root.post {
            tmp.items = item.infoList
        }
    }
}
