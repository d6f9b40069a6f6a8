/*
 * Fills the via-step row of the roadmap timeline from a ViaStep. A top header is shown only when
 * walking leads into the via point, then an optional duration, then an end header shown only when
 * walking follows it. The views are looked up once when the holder is built, and bindView fills
 * them for each step it is given.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.via

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.ViaStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

/**
 * Line containing Via Step
 * X --------------- X
 *
 */
class TimelineViaStepViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.roadmap_v2_timeline_item_via_step_view, parent, false),
        composeViewModel
    ) {

    // Via (top) step infos
    private val stopsAndDurationLayout: LinearLayout =
        itemView.findViewById(R.id.timelineStepStopsAndDurationLayout)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val stepDuration: TextView = itemView.findViewById(R.id.step_duration)
    private val stopsAndDurationDivider = stopsAndDurationLayout.dividerDrawable

    // Via (end) step infos
    private val endStepHeaderTitle: TextView = itemView.findViewById(R.id.end_step_header_title)

    /**
     * The base class places the departure point vertically against this top header title, and it
     * returns this view even when bindView has hidden the title.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    /**
     * Binds the view with the via step
     */
    fun bindView(fragment: NavigationFragment, step: ViaStep) = with(step) {
        // Information about previous and next step only in case of walk before & after Via step
        stepHeaderTitle.isVisible = previousMode == Modes.WALK
        // The title text is set even when the title is hidden, so it is ready whenever
        // previousMode is WALK.
        stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(
            step,
            showPMRIcons,
            stepHeaderTitle.context
        )
        // A duration of zero or less clears the text and removes the layout's divider drawable, so no
        // separator is drawn beside an empty duration.
        if (duration > 0) {
            stepDuration.text =
                CoreFormatTools.formatDurationToDisplay(duration, fragment.resources)
            stopsAndDurationLayout.dividerDrawable = stopsAndDurationDivider
        } else {
            stepDuration.text = ""
            stopsAndDurationLayout.dividerDrawable = null
        }

        // For example, a via step followed by a walk shows this end title; any other next mode
        // hides it.
        endStepHeaderTitle.isVisible = nextMode == Modes.WALK
        endStepHeaderTitle.text = TimelineViewHolderHelper.formatEndTitle(
            step,
            showPMRIcons,
            stepHeaderTitle.context
        )
    }
}
