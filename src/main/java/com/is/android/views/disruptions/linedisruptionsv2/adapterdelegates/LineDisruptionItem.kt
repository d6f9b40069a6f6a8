/*
 * A row of a line's disruption list: a section header (a period of future disruptions), one
 * disruption, or the placeholder shown when there is none to come. LineDisruptionItemDiffer tells
 * the list adapter which rows are the same: a disruption by its id, a header by its title.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2.adapterdelegates

import androidx.recyclerview.widget.DiffUtil
import com.`is`.android.domain.disruptions.LinesDisruption

sealed class LineDisruptionItem {
    data class Header(val title: String) : LineDisruptionItem()
    data class Disruption(val inner: LinesDisruption) : LineDisruptionItem()
    object Empty : LineDisruptionItem()
}

class LineDisruptionItemDiffer : DiffUtil.ItemCallback<LineDisruptionItem>() {
    override fun areItemsTheSame(oldItem: LineDisruptionItem, newItem: LineDisruptionItem): Boolean = when {
        oldItem is LineDisruptionItem.Disruption && newItem is LineDisruptionItem.Disruption -> oldItem.inner.id == newItem.inner.id
        else -> oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: LineDisruptionItem, newItem: LineDisruptionItem): Boolean = when {
        oldItem is LineDisruptionItem.Disruption && newItem is LineDisruptionItem.Disruption ->
            oldItem.inner.title == newItem.inner.title && oldItem.inner.message == newItem.inner.message &&
                oldItem.inner.category == newItem.inner.category
        else -> oldItem == newItem
    }
}
