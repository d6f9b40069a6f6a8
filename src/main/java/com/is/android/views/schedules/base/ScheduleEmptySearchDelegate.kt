/*
 * Draws the row (type 15) of a schedules list whose search found nothing: the message, with an
 * optional picture.
 */
package com.`is`.android.views.schedules.base

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ScheduleEmptySearchDelegate @JvmOverloads constructor(
    @StringRes private val text: Int,
    @DrawableRes private val image: Int? = null
) : ScheduleAdapterDelegate<IScheduleAdapterItem, ScheduleStateViewHolder>() {

    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
        item.type == 15

    override fun onCreateViewHolder(parent: ViewGroup) = ScheduleStateViewHolder.create(parent)

    override fun onBindViewHolder(item: IScheduleAdapterItem, holder: ScheduleStateViewHolder, payloads: MutableList<Any>) =
        holder.show(image, text)
}
