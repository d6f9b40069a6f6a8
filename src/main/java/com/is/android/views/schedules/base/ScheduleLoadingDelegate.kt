/*
 * Draws the loading row (type 12) of a schedules list: a spinner.
 */
package com.`is`.android.views.schedules.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R

/**
 * Rows of type 12 get a bare holder on schedules_loading_item; binding changes nothing.
 */
class ScheduleLoadingDelegate : ScheduleAdapterDelegate<IScheduleAdapterItem, RecyclerView.ViewHolder>() {

    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
        item.type == 12

    /**
     * An anonymous holder is enough, as the delegate reads no view of the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.schedules_loading_item, parent, false)
        ) {}

    /**
     * Every loading row looks the same, so there is no data to bind.
     */
    override fun onBindViewHolder(item: IScheduleAdapterItem, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) = Unit
}
