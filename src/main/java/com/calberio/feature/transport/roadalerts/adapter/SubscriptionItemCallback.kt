/*
 * Diffs the road-alert subscription rows: a theme row is the same item while its theme key is,
 * and is bound again when its label or followed state changed; placeholders are the same when
 * they are the same placeholder.
 */
package com.calberio.feature.transport.roadalerts.adapter

import androidx.recyclerview.widget.DiffUtil

class SubscriptionItemCallback : DiffUtil.ItemCallback<SubscriptionItem>() {
    override fun areItemsTheSame(oldItem: SubscriptionItem, newItem: SubscriptionItem): Boolean =
        if (oldItem is SubscriptionItem.Location && newItem is SubscriptionItem.Location) {
            oldItem.value.themeKey == newItem.value.themeKey
        } else {
            oldItem === newItem
        }

    override fun areContentsTheSame(oldItem: SubscriptionItem, newItem: SubscriptionItem): Boolean = oldItem == newItem
}
