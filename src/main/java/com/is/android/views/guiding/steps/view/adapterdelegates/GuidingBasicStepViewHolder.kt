/*
 * One guidance card: the roadmap's step row (its header, mode, duration and destination) in the
 * card's scrolling frame, with the stops a public transport card follows (each stop passed or
 * where the user is, as the geofences told) and an action button that subclasses may show. The
 * step's row is lifted above the header, so that the card reads with its mode and destination
 * first; walk cards keep the roadmap's order.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.sdktagmanager.SDKTagManager
import com.google.android.gms.location.Geofence
import com.`is`.android.R
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder

open class GuidingBasicStepViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    TimelineBasicStepViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.guiding_step_card, parent, false), composeViewModel) {

    protected val stepSubtitle: TextView = itemView.findViewById(R.id.step_subtitle)
    protected val stepOverflow: View? = itemView.findViewById(R.id.step_overflow)
    private val stepStops: TextView = itemView.findViewById(R.id.guiding_step_stops)

    fun bindItem(step: GuidingStep, timelineStates: TimelineStates, sdkTagManager: SDKTagManager) {
        super.bindItem(step.step, timelineStates, null, sdkTagManager)
        stepOverflow?.isVisible = false
        val context = itemView.context
        val stops = (step as? GuidingStep.PublicTransport)?.steps.orEmpty()
        stepStops.isVisible = stops.isNotEmpty()
        stepStops.text = stops.joinToString("\n") { stop ->
            when (stop.guidingRoadMapStatus) {
                Geofence.GEOFENCE_TRANSITION_ENTER -> context.getString(R.string.guiding_stop_here, stop.displayName)
                Geofence.GEOFENCE_TRANSITION_EXIT -> context.getString(R.string.guiding_stop_passed, stop.displayName)
                else -> stop.displayName
            }
        }
        moveStepFrameLayout()
    }

    /** Puts the step's row (mode, duration, destination) first in the card. */
    open fun moveStepFrameLayout() {
        val container = stepFrameLayout.parent as? ViewGroup ?: return
        if (container.indexOfChild(stepFrameLayout) != 0) {
            container.removeView(stepFrameLayout)
            container.addView(stepFrameLayout, 0)
        }
    }
}
