/*
 * Draws the section title rows (type 10) of a schedules list, e.g. the "History" title above the
 * recent lines: the row's title text without picture.
 */
package com.`is`.android.views.schedules.base

import android.view.ViewGroup

class ScheduleTitleSectionDelegate : ScheduleAdapterDelegate<ScheduleAdapterItem, ScheduleStateViewHolder>() {

    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
        item is ScheduleAdapterItem && item.type == 10

    override fun onCreateViewHolder(parent: ViewGroup) = ScheduleStateViewHolder.create(parent)

    override fun onBindViewHolder(item: ScheduleAdapterItem, holder: ScheduleStateViewHolder, payloads: MutableList<Any>) =
        holder.show(null, item.title)
}
