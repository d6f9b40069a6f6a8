/*
 * A timeline row for a public transport step: where it is boarded (hour and stop), the line
 * (its name in the line's colours), the direction, the ride's duration with the number of stops on
 * the way (a tap lists them, folded again by another), where it is left, with the real-time
 * departure once the 30-s schedule refresh brings one, the step's disruptions (the first one's
 * title; a tap lists them all, drawn with their patterns when a pattern factory is given) and its
 * notes. Its buttons show the step on the map, open the line's next departures at the boarding
 * stop, and avoid the line, or the stop where the step is boarded, in a new search.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.feature.interop.transport.DisruptionPatternAndroidViewFactory
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.R
import com.`is`.android.databinding.RoadmapV2TimelineItemPtStepViewBinding
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

class TimelinePublicTransportStepViewHolder private constructor(
    private val binding: RoadmapV2TimelineItemPtStepViewBinding,
    composeViewModel: ComposeViewModel,
) : TimelineBaseStepDecoratableViewHolder(binding.root, composeViewModel) {

    constructor(parent: ViewGroup, composeViewModel: ComposeViewModel) :
        this(RoadmapV2TimelineItemPtStepViewBinding.inflate(LayoutInflater.from(parent.context), parent, false), composeViewModel)

    private val realTime: TextView = itemView.findViewById(R.id.step_real_time)
    private val stopsLabelLayout: View = itemView.findViewById(R.id.step_intermediate_steps_label_layout)
    private val stopsLabelText: TextView = itemView.findViewById(R.id.step_intermediate_steps_label_text)
    private val seeOnMap: View = itemView.findViewById(R.id.step_see_on_map)
    private val nextDepartures: View = itemView.findViewById(R.id.step_next_departures)
    private val avoidLine: View = itemView.findViewById(R.id.step_avoid_line)
    private val avoidStop: View = itemView.findViewById(R.id.step_avoid_stop)

    override fun getDeparturePointYAnchorView(): View = binding.stepHeaderTitle

    override fun getIntermediatesPointsY(): IntArray? =
        TimelineViewHolderHelper.getIntermediatesPointsY(itemView, binding.stepIntermediateStepsLayout)

    override fun getIntermediatesPointsYVisibility(): FloatArray? =
        TimelineViewHolderHelper.getIntermediatesPointsYVisibility(itemView, binding.stepIntermediateStepsLayout)

    @Suppress("UNUSED_PARAMETER")
    fun bind(
        activity: FragmentActivity?,
        fragment: NavigationFragment,
        step: PTStep,
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        appNetworkManager: AppNetworkManager,
        sdkTagManager: SDKTagManager,
        patternAndroidViewFactory: DisruptionPatternAndroidViewFactory?,
    ) {
        val context = itemView.context
        val lineName = step.line.sname ?: step.line.id
        binding.stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(step, showPMRIcons, context)
        binding.stepTitle.text = lineName
        parseColor(step.line.coloururl)?.let {
            binding.stepTitle.setBackgroundColor(it)
            binding.lineIcon.setImageDrawable(ColorDrawable(it))
        }
        parseColor(step.line.textcoloururl)?.let(binding.stepTitle::setTextColor)
        binding.lineIcon.contentDescription = context.getString(R.string.roadmap_line_description, lineName)
        binding.stepSubtitle.text = TimelineViewHolderHelper.formatSubtitle(step.to.name, context)
        binding.stepDuration.text = TimelineViewHolderHelper.formatDuration(seconds(step.departure, step.arrival), context.resources)
        binding.endStepHeaderTitle.text = TimelineViewHolderHelper.formatEndTitle(step, showPMRIcons, context)
        realTime.isVisible = false

        // the stops on the way: counted under the duration, listed (folded or not as last left) below
        val position = bindingAdapterPosition
        val hasStops = step.stops.isNotEmpty()
        stopsLabelLayout.isVisible = hasStops
        stopsLabelText.text = context.resources.getQuantityString(R.plurals.roadmap_intermediate_stops, step.stops.size, step.stops.size)
        binding.stepIntermediateStepsLayout.populateView(
            step,
            intermediateStepsExpanded = timelineStates.getStateBoolean(position, INTERMEDIATE_STEPS_EXPANDED, false),
            stepIntermediateStepsLabelArrow = itemView.findViewById(R.id.step_intermediate_steps_label_arrow),
        )
        stopsLabelLayout.setOnClickListener(if (!hasStops) null else View.OnClickListener {
            timelineStates.toggleStateBoolean(position, INTERMEDIATE_STEPS_EXPANDED, timelineStates.getStateBoolean(position, INTERMEDIATE_STEPS_EXPANDED, false))
            binding.stepIntermediateStepsLayout.toggleIntermediateStepsPanel()
        })

        binding.stepAlertTrafficLayout.populateView(step, timelineStates, position, sdkTagManager, patternAndroidViewFactory, activity)
        addNotes(step.notes, itemView, null)

        seeOnMap.setOnClickListener { timelineListener.seeStepOnMap(step) }
        nextDepartures.setOnClickListener {
            timelineListener.showNextDepartures(step.line, step.from.id, step.from.name, step.from.lat, step.from.lon, step.to.id, step.to.name)
        }
        avoidLine.setOnClickListener { timelineListener.evictLine(step.line) }
        avoidStop.setOnClickListener { timelineListener.evictPoint(step.from) }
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

    private companion object {
        const val INTERMEDIATE_STEPS_EXPANDED = "intermediate_steps_expanded"
    }
}
