/*
 * Draws the error row (type 13) of a schedules list: the row's picture and message, and a retry
 * button that tells the listener.
 */
package com.`is`.android.views.schedules.base

import android.view.View
import android.view.ViewGroup

class ScheduleErrorDelegate(
    private val listener: SchedulesErrorClickListener
) : ScheduleAdapterDelegate<ScheduleAdapterItem, ScheduleStateViewHolder>() {

    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
        item is ScheduleAdapterItem && item.type == 13

    override fun onCreateViewHolder(parent: ViewGroup) = ScheduleStateViewHolder.create(parent)

    override fun onBindViewHolder(item: ScheduleAdapterItem, holder: ScheduleStateViewHolder, payloads: MutableList<Any>) {
        holder.show(item.image, item.errorMessage)
        holder.retry.visibility = View.VISIBLE
        holder.retry.setOnClickListener { listener.onRefreshErrorClicked() }
    }
}
