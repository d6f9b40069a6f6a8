/*
 * Builds and binds the guidance cards of every step kind but walks (GuidingWalkStepViewHolder does
 * those) for the steps pager. ItineraryClickListener hears a card's action button: open the step
 * in the guidance app the network leaves some modes to.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.ViewGroup
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

class GuidingBasicStepAdapterDelegate(
    private val composeViewModel: ComposeViewModel,
    private val sdkTagManager: SDKTagManager,
) {

    interface ItineraryClickListener {
        fun onStepActionClicked(step: GuidingStep)
    }

    fun isForViewType(step: GuidingStep): Boolean = step !is GuidingStep.Walk

    fun onCreateViewHolder(parent: ViewGroup): GuidingBasicStepViewHolder = GuidingBasicStepViewHolder(parent, composeViewModel)

    fun onBindViewHolder(step: GuidingStep, holder: GuidingBasicStepViewHolder, timelineStates: TimelineStates) =
        holder.bindItem(step, timelineStates, sdkTagManager)
}
