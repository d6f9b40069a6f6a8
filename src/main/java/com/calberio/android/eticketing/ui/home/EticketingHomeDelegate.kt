/*
 * Renders HomeTicket entries of a HomeItem list through a view-binding layout, claiming only
 * HomeTicket items; clicks report the bound ticket and each bind refreshes data and optional card
 * styling.
 */
package com.calberio.android.eticketing.ui.home

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.android.eticketing.data.home.HomeTicket
import com.calberio.android.eticketing.databinding.HomeBottomSheetItemTicketBinding
import com.calberio.core.feature.home.HomeItem
import com.calberio.core.feature.home.applyOptionsToView

internal fun eTicketingDelegate(listener: (HomeTicket) -> Unit) = adapterDelegateViewBinding<HomeTicket, HomeItem, HomeBottomSheetItemTicketBinding>(
    { layoutInflater, root -> HomeBottomSheetItemTicketBinding.inflate(layoutInflater, root, false) },
    { item, _, _ -> item is HomeTicket }
) {
    // Registered once per view holder; item resolves to the ticket bound at click time.
    binding.itemContainer.setOnClickListener {
        listener(item)
    }
    bind {
        binding.data = item
        // Card options are applied only when present.
        item.cardOptions?.let {
            applyOptionsToView(it, binding.itemContainer)
        }
    }
}
