/*
 * Draws the search prompt row (type 14) of a schedules list: what to type, with an optional
 * picture.
 */
package com.`is`.android.views.schedules.base

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ScheduleSearchDelegate @JvmOverloads constructor(
    @StringRes private val text: Int,
    @DrawableRes private val image: Int? = null
) : ScheduleAdapterDelegate<IScheduleAdapterItem, ScheduleStateViewHolder>() {

    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
        item.type == 14

    override fun onCreateViewHolder(parent: ViewGroup) = ScheduleStateViewHolder.create(parent)

    override fun onBindViewHolder(item: IScheduleAdapterItem, holder: ScheduleStateViewHolder, payloads: MutableList<Any>) =
        holder.show(image, text)
}
