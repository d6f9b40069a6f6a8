/*
 * Tells the ride-share ads list which rows stayed and which changed: the same ad when the ids
 * match, unchanged when the ads are equal.
 */
package com.`is`.android.views.serveractionviews.ridesharingaddetail

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem

object RidesharingAdItemCallback : DiffUtil.ItemCallback<RidesharingAdItem>() {

    override fun areItemsTheSame(oldItem: RidesharingAdItem, newItem: RidesharingAdItem): Boolean = oldItem.isTheSameAs(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: RidesharingAdItem, newItem: RidesharingAdItem): Boolean = oldItem.hasTheSameContentAs(newItem)
}
