/*
 * Lets the timeline list adapter render public transport steps. It claims only PTStep items and
 * creates a TimelinePublicTransportStepViewHolder for each. All the dependencies given at
 * construction, such as the shared TimelineStates, listener and analytics manager, are passed
 * unchanged to every bind, so one delegate instance serves every public transport row.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.feature.interop.transport.DisruptionPatternAndroidViewFactory
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.ncapdevi.fragnav.NavigationFragment

class TimelinePublicTransportStepAdapterDelegate(
    private val activity: FragmentActivity?,
    private val fragment: NavigationFragment,
    private val timelineStates: TimelineStates,
    private val timelineListener: RoadmapV2TimelineListener,
    private val appNetworkManager: AppNetworkManager,
    private val sdkTagManager: SDKTagManager,
    private val patternAndroidViewFactory: DisruptionPatternAndroidViewFactory?,
    private val composeViewModel: ComposeViewModel
) : AbsListItemAdapterDelegate<PTStep, TimelineAdapterItem, TimelinePublicTransportStepViewHolder>() {

    override fun isForViewType(
        item: TimelineAdapterItem,
        items: MutableList<TimelineAdapterItem>,
        position: Int
    ): Boolean {
        // The type check alone decides the match. Position and the surrounding items are ignored,
        // so every PTStep in the list goes to this delegate.
        return item is PTStep
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelinePublicTransportStepViewHolder {
        // Only the ComposeViewModel is needed when the holder is created. The other collaborators
        // arrive later through bind.
        return TimelinePublicTransportStepViewHolder(parent, composeViewModel = composeViewModel)
    }

    override fun onBindViewHolder(
        step: PTStep,
        viewHolder: TimelinePublicTransportStepViewHolder,
        list: MutableList<Any>
    ) {
        // Binds all data on every call and ignores the payload list, so partial updates still
        // trigger a full rebind.
        viewHolder.bind(
            activity,
            fragment,
            step,
            timelineStates,
            timelineListener,
            appNetworkManager,
            sdkTagManager,
            patternAndroidViewFactory
        )
    }
}
