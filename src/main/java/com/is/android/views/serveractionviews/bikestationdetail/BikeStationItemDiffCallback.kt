/*
 * Tells the bike station list which rows stayed and which changed: a row is the same item when
 * its item says so (same state and id), its content unchanged when the items are equal.
 */
package com.`is`.android.views.serveractionviews.bikestationdetail

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem

object BikeStationItemDiffCallback : DiffUtil.ItemCallback<BikeStationItem>() {

    override fun areItemsTheSame(oldItem: BikeStationItem, newItem: BikeStationItem): Boolean = oldItem.isTheSameAs(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: BikeStationItem, newItem: BikeStationItem): Boolean = oldItem.hasTheSameContentAs(newItem)
}
