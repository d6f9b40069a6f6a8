/*
 * The row of a stop area in the schedules lists (schedules_stops_item_v2): its name, written by the
 * delegate with the searched text highlighted, and its town. A long press opens the row's menu
 * when the list gives one.
 */
package com.`is`.android.views.schedules.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.databinding.SchedulesStopsItemV2Binding
import com.`is`.android.views.schedules.stops.v2.StopsAdapterItem

class StopAreaViewHolder(
    val binding: SchedulesStopsItemV2Binding,
    private val menuClickListener: MenuClickListener?
) : RecyclerView.ViewHolder(binding.root) {

    fun bindView(item: StopsAdapterItem) {
        val city = item.stopArea?.city
        binding.city.text = city.orEmpty()
        binding.city.visibility = if (city.isNullOrBlank()) View.GONE else View.VISIBLE
        itemView.setOnLongClickListener(menuClickListener?.let { listener ->
            View.OnLongClickListener { view ->
                listener.onMenuClick(view, bindingAdapterPosition)
                true
            }
        })
    }
}
