/*
 * A timeline row for a step that is told in one block (a walk, a ride...): its header (the
 * departure hour and place), its mode, its duration and where it leads, with a button that shows
 * the step on the map. Subclasses add what their step has (a walk's map download card, a via's
 * direction...) in the frame, the via-direction block and the info stub of the layout.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.basic

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.calberio.core.data.transport.drawable
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

open class TimelineBasicStepViewHolder(itemView: View, composeViewModel: ComposeViewModel) :
    TimelineBaseStepDecoratableViewHolder(itemView, composeViewModel) {

    protected val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    protected val stepFrameLayout: View = itemView.findViewById(R.id.step_frame_layout)
    protected val viaDirectionLayout: View? = itemView.findViewById(R.id.via_direction_layout)
    protected val walkInfoLayout: ViewStub? = itemView.findViewById(R.id.walk_info_layout)
    private val stepMode: ImageView = itemView.findViewById(R.id.step_mode_icon)
    private val stepDuration: TextView = itemView.findViewById(R.id.step_duration)
    private val stepSubtitle: TextView = itemView.findViewById(R.id.step_subtitle)
    private val seeOnMap: View = itemView.findViewById(R.id.step_see_on_map)

    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(step: Step, timelineStates: TimelineStates, timelineListener: RoadmapV2TimelineListener?, sdkTagManager: SDKTagManager) {
        val context = itemView.context
        stepFrameLayout.isVisible = true
        viaDirectionLayout?.isVisible = step.via != null
        stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(step, showPMRIcons, context)
        step.mode.drawable?.let(stepMode::setImageResource)
        stepMode.contentDescription = step.mode.name
        val seconds = stepSeconds(step)
        stepDuration.isVisible = seconds > 0
        stepDuration.text = TimelineViewHolderHelper.formatDuration(seconds, context.resources)
        stepSubtitle.text = TimelineViewHolderHelper.formatSubtitle(step.to.name, context)
        TimelineViewHolderHelper.hideTextViewIfEmpty(stepSubtitle)
        seeOnMap.setOnClickListener { timelineListener?.seeStepOnMap(step) }
    }

    private fun stepSeconds(step: Step): Int {
        val from = com.`is`.android.tools.date.DateTools.parseISO8601Date(step.departure) ?: return 0
        val to = com.`is`.android.tools.date.DateTools.parseISO8601Date(step.arrival) ?: return 0
        return ((to.time - from.time) / 1000).toInt().coerceAtLeast(0)
    }
}
