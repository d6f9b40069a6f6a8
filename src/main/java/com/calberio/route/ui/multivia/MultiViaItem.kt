/*
 * The rows of the multi-via editor: a via (its position, its place and its stay in seconds, if
 * any) and the row adding a via after the last one. Rows are the same when they stand at the same
 * position.
 */
package com.calberio.route.ui.multivia

import androidx.recyclerview.widget.DiffUtil

sealed class MultiViaItem {
    abstract val index: Int

    data class Step(override val index: Int, val title: String, val duration: Long?) : MultiViaItem()

    data class AddStep(override val index: Int) : MultiViaItem()
}

class MultiViaItemDiff : DiffUtil.ItemCallback<MultiViaItem>() {
    override fun areItemsTheSame(oldItem: MultiViaItem, newItem: MultiViaItem): Boolean =
        oldItem::class == newItem::class && oldItem.index == newItem.index

    override fun areContentsTheSame(oldItem: MultiViaItem, newItem: MultiViaItem): Boolean = oldItem == newItem
}
