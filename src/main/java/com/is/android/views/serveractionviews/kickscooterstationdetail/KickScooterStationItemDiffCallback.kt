/*
 * Tells the kick-scooter station list which rows stayed and which changed: a row is the same item
 * when its item says so (same state and id), its content unchanged when the items are equal.
 */
package com.`is`.android.views.serveractionviews.kickscooterstationdetail

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem

object KickScooterStationItemDiffCallback : DiffUtil.ItemCallback<KickScooterStationItem>() {

    override fun areItemsTheSame(oldItem: KickScooterStationItem, newItem: KickScooterStationItem): Boolean = oldItem.isTheSameAs(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: KickScooterStationItem, newItem: KickScooterStationItem): Boolean = oldItem.hasTheSameContentAs(newItem)
}
