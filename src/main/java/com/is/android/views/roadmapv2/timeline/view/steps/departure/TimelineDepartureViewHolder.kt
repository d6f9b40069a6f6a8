/*
 * The timeline's first row: the journey's departure, titled by the first step's hour and place
 * (bold "hour - place", grey locality), with a button that goes back to edit the search.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.departure

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

class TimelineDepartureViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_departure, parent, false),
        composeViewModel
    ) {

    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val editTrip: View = itemView.findViewById(R.id.step_edit_trip)

    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(firstStep: Step?, timelineListener: RoadmapV2TimelineListener) {
        stepHeaderTitle.text = firstStep?.let { TimelineViewHolderHelper.formatHeaderTitle(it, showPMRIcons, itemView.context) }
        editTrip.setOnClickListener { timelineListener.editTrip() }
    }
}
