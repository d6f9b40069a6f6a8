/*
 * Draws the section title rows of the two-stations history (the "History" header).
 */
package com.`is`.android.views.schedules.station.historic

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.`is`.android.R

class ScheduleTwoStationsSectionAdapterDelegate(
    private val activity: Activity
) : AdapterDelegate<List<ScheduleTwoStationsAdapterItem>>() {

    /**
     * The private constructor pairs a title with a null history and a history with a null title.
     * Each row therefore matches exactly one of the two history delegates.
     */
    override fun isForViewType(items: List<ScheduleTwoStationsAdapterItem>, position: Int): Boolean =
        items[position].title != null

    /**
     * The holder is an anonymous ViewHolder with no fields, so the title view is found again on
     * each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            activity.layoutInflater.inflate(R.layout.schedule_two_stations_section_item, parent, false)
        ) {}

    override fun onBindViewHolder(
        items: List<ScheduleTwoStationsAdapterItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, and the title is rewritten on every bind.
        holder.itemView.findViewById<TextView>(R.id.schedule_two_stations_section_title).text = items[position].title
    }
}
