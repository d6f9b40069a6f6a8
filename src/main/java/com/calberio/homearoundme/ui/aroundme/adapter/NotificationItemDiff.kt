/*
 * Tells the home bottom sheet's list of ride-sharing ads which rows stay in place when a new list
 * comes: the same ad is the one with the same id, and its row is redrawn only when one of its
 * fields changed.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import androidx.recyclerview.widget.DiffUtil
import com.`is`.android.data.ridesharing.RidesharingAd

object NotificationItemDiff : DiffUtil.ItemCallback<RidesharingAd>() {
    override fun areItemsTheSame(oldItem: RidesharingAd, newItem: RidesharingAd): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: RidesharingAd, newItem: RidesharingAd): Boolean = oldItem == newItem
}
