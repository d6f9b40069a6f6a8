/*
 * Tells a detail card's info list which lines stayed and which changed: the same line when the
 * titles match, unchanged when the lines are equal.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calberio.model.core.data.serveractionsviews.DetailInfoItem

object CarDetailInfoDiffCallback : DiffUtil.ItemCallback<DetailInfoItem>() {

    override fun areItemsTheSame(oldItem: DetailInfoItem, newItem: DetailInfoItem): Boolean = oldItem.isTheSameAs(newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: DetailInfoItem, newItem: DetailInfoItem): Boolean = oldItem.hasTheSameContentAs(newItem)
}
