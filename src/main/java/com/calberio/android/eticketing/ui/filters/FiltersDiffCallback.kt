/*
 * Tells the filters list which rows are the same row (same kind and id), whether a row changed,
 * and what changed in a switch row (its payload), so that only that switch is updated.
 */
package com.calberio.android.eticketing.ui.filters

import androidx.recyclerview.widget.DiffUtil
import com.calberio.android.eticketing.data.filters.FiltersItem

internal object FiltersDiffCallback : DiffUtil.ItemCallback<FiltersItem>() {
    override fun areItemsTheSame(oldItem: FiltersItem, newItem: FiltersItem): Boolean = oldItem.isTheSameAs(newItem)

    override fun areContentsTheSame(oldItem: FiltersItem, newItem: FiltersItem): Boolean = oldItem.hasTheSameContentAs(newItem)

    override fun getChangePayload(oldItem: FiltersItem, newItem: FiltersItem): Any? = oldItem.getChangePayloadFor(newItem)
}
