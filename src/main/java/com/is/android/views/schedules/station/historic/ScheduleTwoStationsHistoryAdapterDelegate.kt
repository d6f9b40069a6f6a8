/*
 * Draws one recorded two-stations search: its start and end stations. A tap goes to the screen's
 * listener, which finds the row's position from the tapped view.
 */
package com.`is`.android.views.schedules.station.historic

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.`is`.android.R

class ScheduleTwoStationsHistoryAdapterDelegate(
    private val activity: Activity,
    private val onClickListener: View.OnClickListener
) : AdapterDelegate<List<ScheduleTwoStationsAdapterItem>>() {

    /**
     * Rows built with the history constructor have a non-null history and land here. Title rows
     * have a null history and go to the section delegate.
     */
    override fun isForViewType(items: List<ScheduleTwoStationsAdapterItem>, position: Int): Boolean =
        items[position].history != null

    /**
     * The holder is an anonymous ViewHolder with no fields. Its text views are therefore looked up
     * again on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            activity.layoutInflater.inflate(R.layout.schedule_two_stations_history_item, parent, false)
        ) {}

    override fun onBindViewHolder(
        items: List<ScheduleTwoStationsAdapterItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // isForViewType routes only rows with a history here. The early return just leaves the
        // view untouched if one arrives without it.
        val history = items[position].history ?: return
        // A station missing on either end writes null, which shows as empty text.
        holder.itemView.findViewById<TextView>(R.id.schedule_two_stations_history_start).text = history.startStation?.name
        holder.itemView.findViewById<TextView>(R.id.schedule_two_stations_history_end).text = history.endStation?.name
        // The same listener instance is set on every row. It receives the clicked view rather than
        // the item, so it must derive the position from that view itself.
        holder.itemView.setOnClickListener(onClickListener)
    }
}
