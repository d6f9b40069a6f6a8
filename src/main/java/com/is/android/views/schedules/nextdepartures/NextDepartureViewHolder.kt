/*
 * One row of a line's next departures in one direction: the line's badge (when the list shows
 * several lines), the destination of the first departure and the next times, each with its
 * real-time mark. A tap on the row hands the row's departures to the interaction.
 */
package com.`is`.android.views.schedules.nextdepartures

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.ui.LineIconViewV2
import com.calberio.core.ui.transport.UpcomingDepartureView
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.place.RealTimeStatus
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures

class NextDepartureViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val showLineIcon: Boolean,
    private val interaction: NextDepartureInteraction,
    itemView: View = inflater.inflate(R.layout.next_departure_line_item, parent, false)
) : RecyclerView.ViewHolder(itemView) {

    interface NextDepartureInteraction {
        fun onItemClicked(nextDepartures: NextDepartures)
    }

    private val lineIcon: LineIconViewV2 = itemView.findViewById(R.id.nextDepartureLineIcon)
    private val destination: TextView = itemView.findViewById(R.id.nextDepartureDestination)
    private val firstTime: UpcomingDepartureView = itemView.findViewById(R.id.nextDepartureFirstTime)
    private val secondTime: UpcomingDepartureView = itemView.findViewById(R.id.nextDepartureSecondTime)

    fun bind(nextDepartures: NextDepartures) {
        val departures = nextDepartures.nextdepartures
        val first = departures.firstOrNull()

        // The badge is drawn from the line fields that the departures carry.
        if (showLineIcon && first?.lineid != null) {
            val line = Line().apply {
                id = first.lineid
                sname = first.linesname
                coloururl = first.color
                textcoloururl = first.textcolor
            }
            lineIcon.build(line.id, line.getLineColor(), line.getTextLineColor(), line.sname.orEmpty(), null, null)
            lineIcon.visibility = View.VISIBLE
        } else {
            lineIcon.visibility = View.GONE
        }

        destination.text = first?.destinationdisplay.orEmpty()

        listOf(firstTime, secondTime).forEachIndexed { index, view ->
            val departure = departures.getOrNull(index)
            if (departure == null) {
                view.hideSchedule()
            } else {
                view.visibility = View.VISIBLE
                view.setSchedule(
                    RealTimeStatus.tryFrom(departure.realtime) ?: RealTimeStatus.THEORETIC,
                    departure.info,
                    departure.departurewait.toLong(),
                    departure.getDepartureHour(view.context)
                )
            }
        }

        itemView.setOnClickListener { interaction.onItemClicked(nextDepartures) }
    }
}
