/*
 * Renders a waiting step of a trip timeline from its own inflated layout: bindView fills a header
 * title and a formatted waiting duration. The header title is also handed to the decoratable base
 * class as the view whose vertical position anchors the departure point.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.waiting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.WaitingStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

class TimelineWaitingViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    TimelineBaseStepDecoratableViewHolder(inflateView(parent), composeViewModel) {

    private var stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private var stepDuration: TextView = itemView.findViewById(R.id.step_duration)

    /**
     * Returned as the anchor whether or not bindView has hidden the header.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindView(fragment: NavigationFragment, step: WaitingStep) {
        // The header is shown only when the step before this wait was a walk; otherwise it is
        // GONE.
        stepHeaderTitle.isVisible = step.previousMode == Modes.WALK
        stepHeaderTitle.text =
            TimelineViewHolderHelper.formatHeaderTitle(step, showPMRIcons, stepHeaderTitle.context)
        stepDuration.text = CoreFormatTools.formatDurationToDisplay(step.duration, fragment.resources)
    }

    companion object {
        /**
         * The parent only supplies layout params here; attachToRoot is false, so attaching the row
         * is left to the caller.
         */
        private fun inflateView(parent: ViewGroup) =
            LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_waiting_step_view, parent, false)
    }
}
