/*
 * An adapter delegate of the schedules lists: draws the rows of one kind [I] among the list's
 * IScheduleAdapterItem rows, and tells the section a row belongs to (0 unless a delegate says
 * otherwise).
 */
package com.`is`.android.views.schedules.base

import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

abstract class ScheduleAdapterDelegate<I : IScheduleAdapterItem, VH : RecyclerView.ViewHolder> :
    AbsListItemAdapterDelegate<I, IScheduleAdapterItem, VH>() {

    open fun getSection(item: IScheduleAdapterItem): Int = 0
}
