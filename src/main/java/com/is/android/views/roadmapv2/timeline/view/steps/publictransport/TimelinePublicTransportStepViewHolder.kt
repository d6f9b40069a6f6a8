/*
 * A timeline row for a public transport step: where it is boarded (hour and stop), the line
 * (its icon in the line's colours), the direction, the ride's duration and where it is left, with
 * the real-time departure once the 30-s schedule refresh brings one, and the step's disruptions
 * under it. Its buttons show the step on the map, open the line's next departures at the boarding
 * stop, and avoid the line in a new search.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

class TimelinePublicTransportStepViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_pt_step, parent, false),
        composeViewModel
    ) {

    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val lineIcon: TextView = itemView.findViewById(R.id.lineIcon)
    private val direction: TextView = itemView.findViewById(R.id.step_direction)
    private val duration: TextView = itemView.findViewById(R.id.step_duration)
    private val realTime: TextView = itemView.findViewById(R.id.step_real_time)
    private val endTitle: TextView = itemView.findViewById(R.id.end_step_header_title)
    private val disruption: TextView = itemView.findViewById(R.id.step_disruption_text)
    private val seeOnMap: View = itemView.findViewById(R.id.step_see_on_map)
    private val nextDepartures: View = itemView.findViewById(R.id.step_next_departures)
    private val avoidLine: View = itemView.findViewById(R.id.step_avoid_line)

    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    @Suppress("UNUSED_PARAMETER")
    fun bind(
        activity: FragmentActivity?,
        fragment: NavigationFragment,
        step: PTStep,
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        appNetworkManager: AppNetworkManager,
        sdkTagManager: SDKTagManager,
    ) {
        val context = itemView.context
        stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(step, showPMRIcons, context)
        lineIcon.text = step.line.sname ?: step.line.id
        lineIcon.contentDescription = context.getString(R.string.roadmap_line_description, step.line.sname ?: step.line.id)
        parseColor(step.line.coloururl)?.let(lineIcon::setBackgroundColor)
        parseColor(step.line.textcoloururl)?.let(lineIcon::setTextColor)
        val destination = (step as? PTStep)?.to?.name
        direction.text = TimelineViewHolderHelper.formatSubtitle(destination, context)
        val seconds = seconds(step.departure, step.arrival)
        duration.text = TimelineViewHolderHelper.formatDuration(seconds, context.resources)
        endTitle.text = TimelineViewHolderHelper.formatEndTitle(step, showPMRIcons, context)
        realTime.isVisible = false
        val firstDisruption = step.disruptions?.firstOrNull { !it.title.isNullOrEmpty() }
        disruption.isVisible = firstDisruption != null
        disruption.text = firstDisruption?.title
        seeOnMap.setOnClickListener { timelineListener.seeStepOnMap(step) }
        nextDepartures.setOnClickListener {
            timelineListener.showNextDepartures(step.line, step.from.id, step.from.name, step.from.lat, step.from.lon, step.to.id, step.to.name)
        }
        avoidLine.setOnClickListener { timelineListener.evictLine(step.line) }
    }

    /** The real-time departure the schedule refresh found for this step. */
    fun bindRealTime(schedules: JourneySchedulesResponse?) {
        val departure = schedules?.departure?.takeIf { it.realTime } ?: return
        val hour = DateTools.getDateAsString(DateTools.parseISO8601Date(departure.realDateTime ?: departure.dateTime), "HH:mm")
        realTime.isVisible = hour != null
        realTime.text = itemView.context.getString(R.string.roadmap_real_time_departure, hour)
    }

    private fun seconds(from: String?, to: String?): Int {
        val a = DateTools.parseISO8601Date(from) ?: return 0
        val b = DateTools.parseISO8601Date(to) ?: return 0
        return ((b.time - a.time) / 1000).toInt().coerceAtLeast(0)
    }

    private fun parseColor(hex: String?): Int? =
        hex?.takeIf { it.isNotEmpty() }?.let { runCatching { Color.parseColor(if (it.startsWith("#")) it else "#$it") }.getOrNull() }
}
