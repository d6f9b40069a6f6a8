/*
 * Shows the arrival row at the end of a roadmap timeline. It inflates the arrival layout, fills
 * the header title from the last step, and gives the title a spoken description built from the
 * same step.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.arrival

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.`is`.android.R
import com.`is`.android.sharedextensions.setNullIfBlank
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

class TimelineArrivalViewHolder(
    parent: ViewGroup,
    composeViewModel: ComposeViewModel
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_arrival, parent, false),
    composeViewModel
) {

    private val stepHeaderLabel: TextView = itemView.findViewById(R.id.step_header_arrival_label)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)

    /**
     * The arrival label, not the title, is returned as the anchor view the base class asks for.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderLabel

    fun bindItem(lastStep: Step) {
        with(stepHeaderTitle) {
            // The holder's showPMRIcons value at bind time is passed on, so a later change needs a
            // rebind to show.
            text = TimelineViewHolderHelper.formatArrivalTitle(
                step = lastStep,
                showPMRIcons = showPMRIcons,
                context = stepHeaderLabel.context
            )
            contentDescription = getHeaderTitleDescription(lastStep)

        }
    }

    /**
     * The description is the departure-info text for the arrival hour and the destination name.
     * The destination city is added only when setNullIfBlank yields null for the stop address. The
     * stop address is then appended directly, or nothing when it is null. So a step with a filled
     * address gets name plus address, and a step without one gets name plus city.
     */
    private fun getHeaderTitleDescription(step: Step): CharSequence {
        val to = step.to
        return StringBuilder()
            .apply {
                append(
                    TimelineViewHolderHelper.getDepartureInfos(
                        step.arrivalHour,
                        to?.name,
                        if (step.toStop?.address.setNullIfBlank() == null) to?.city else null,
                        stepHeaderLabel.context
                    )
                )
                append(step.toStop?.address ?: "")
            }.toString()
    }

}
