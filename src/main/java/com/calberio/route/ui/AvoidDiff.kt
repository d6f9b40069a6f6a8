/*
 * Diff of the avoided lines and stops: the same chip when kind and id match, the same content when
 * every field does.
 */
package com.calberio.route.ui

import androidx.recyclerview.widget.DiffUtil
import com.calberio.route.data.journey.model.AvoidItem

object AvoidDiff : DiffUtil.ItemCallback<AvoidItem>() {
    override fun areItemsTheSame(oldItem: AvoidItem, newItem: AvoidItem): Boolean =
        oldItem::class == newItem::class && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: AvoidItem, newItem: AvoidItem): Boolean = oldItem == newItem
}
