/*
 * Adapter delegate that takes StopsAdapterItem rows of type 3 or 4. It inflates the stop-area row
 * layout into a StopAreaViewHolder and binds each item with its filter text highlighted in the
 * stop name.
 */
package com.`is`.android.views.schedules.stops.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.`is`.android.databinding.SchedulesStopsItemV2Binding
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.ScheduleAdapterDelegate
import com.`is`.android.views.schedules.base.StopAreaViewHolder

class StopsDelegate(private val clickListener: View.OnClickListener,
                    private val menuClickListener: MenuClickListener? = null) : ScheduleAdapterDelegate<StopsAdapterItem, StopAreaViewHolder>() {

    // handles stop items (type 3) and station items (type 4)
    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
            (items[position] as? StopsAdapterItem)?.let {
                // Items of any other class fail the safe cast and fall through to false, so
                // another delegate must handle them.
                it.type == 3 || it.type == 4
            } ?: run {
                false
            }

    /**
     * Every item reports section 0, whatever its type.
     */
    override fun getSection(item: IScheduleAdapterItem) = 0

    override fun onCreateViewHolder(parent: ViewGroup): StopAreaViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = SchedulesStopsItemV2Binding.inflate(layoutInflater, parent, false)
        // The optional menu listener, which may be null, is passed on to the view holder.
        return StopAreaViewHolder(binding, menuClickListener)
    }

    override fun onBindViewHolder(item: StopsAdapterItem, viewHolder: StopAreaViewHolder, payloads: List<Any>) {
        // Items without a stopArea get no binding and no click listener here.
        item.stopArea?.let { stopArea ->
            val searchString = item.filterText
            val stopAreaName = stopArea.name
            searchString.highlightSearchedText(stopAreaName, viewHolder.binding.name)
            viewHolder.bindView(item)
            // One shared listener is attached to every row, so it must work out which item was
            // clicked from the view it receives.
            viewHolder.itemView.setOnClickListener(clickListener)
        }
    }
}
