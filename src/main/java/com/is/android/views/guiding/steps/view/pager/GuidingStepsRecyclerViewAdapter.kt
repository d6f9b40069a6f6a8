/*
 * The pages of the guidance's steps pager, one card per guiding step: walks through
 * GuidingWalkStepViewHolder (with the external guidance button and the walk's plan), every other
 * kind through the basic delegate. Setting items redraws every card (stop statuses change in place).
 */
package com.`is`.android.views.guiding.steps.view.pager

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingBasicStepAdapterDelegate
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingBasicStepViewHolder
import com.`is`.android.views.guiding.steps.view.adapterdelegates.GuidingWalkStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

/**
 * Shows the guiding steps as pages, one card per step. The view type comes from asking the basic
 * delegate whether it handles the step; every step it rejects gets a GuidingWalkStepViewHolder.
 * Binding chooses its branch by the step's own class and casts the holder to match. Walk cards get
 * the itinerary listener, the network manager, the tag manager and the PDF download callback. Both
 * kinds share one TimelineStates.
 */
class GuidingStepsRecyclerViewAdapter(
    private val composeViewModel: ComposeViewModel,
    private val appNetworkManager: AppNetworkManager,
    private val sdkTagManager: SDKTagManager,
    private val itineraryClickListener: GuidingBasicStepAdapterDelegate.ItineraryClickListener?,
    private val onDownloadPdfClicked: (String, String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val basicDelegate = GuidingBasicStepAdapterDelegate(composeViewModel, sdkTagManager)
    /**
     * One instance serves every card of both kinds, across all rebinds and item replacements.
     */
    private val timelineStates = TimelineStates()

    var items: List<GuidingStep> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // There is no diff, so every visible card is rebound, including cards whose step is
            // unchanged.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (basicDelegate.isForViewType(items[position])) TYPE_BASIC else TYPE_WALK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_WALK) GuidingWalkStepViewHolder(parent, composeViewModel) else basicDelegate.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold only while isForViewType rejects exactly the Walk steps, because the view
        // type has already picked the holder class.
        when (val step = items[position]) {
            is GuidingStep.Walk -> (holder as GuidingWalkStepViewHolder)
                .bindItem(step, timelineStates, itineraryClickListener, appNetworkManager, sdkTagManager, onDownloadPdfClicked)
            else -> basicDelegate.onBindViewHolder(step, holder as GuidingBasicStepViewHolder, timelineStates)
        }
    }

    private companion object {
        const val TYPE_BASIC = 0
        const val TYPE_WALK = 1
    }
}
