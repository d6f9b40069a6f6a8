/*
 * Shows a walking step of the trip timeline. The base class bindItem fills the common step views
 * first. For an info step, the frame and direction views are then hidden and the walkInfoLayout
 * stub is inflated into a card with a map download action and the step notes. A click on the
 * download action hands the map name and URL to the constructor callback. Because the class is
 * open and takes a layout id, subclasses can reuse this binding with another layout.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.walk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.calberio.core.R as CoreR
import com.calberio.core.util.fileSize
import com.calberio.core.util.getFileExtension
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.R
import com.`is`.android.databinding.RoadmapV2TimelineItemWalkInfoBinding
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.sharedextensions.setAccessibilityAsButton
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder
import java.util.Locale

/**
 * onDownloadPdfClicked receives the map name first and the map URL second, matching the call in
 * the click listener below.
 */
open class TimelineWalkStepViewHolder(
    private val onDownloadPdfClicked: (String?, String?) -> Unit,
    parent: ViewGroup,
    @LayoutRes layoutResId: Int = R.layout.roadmap_v2_timeline_item_step_view,
    composeViewModel: ComposeViewModel
) :
    TimelineBasicStepViewHolder(inflateView(parent, layoutResId), composeViewModel) {
    private var walkInfoView: View? = null

    fun bind(
        step: WalkStep,
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener?,
        sdkTagManager: SDKTagManager
    ) {
        // The base binding runs first, so the visibility changes below override anything it set on
        // the shared views.
        super.bindItem(step, timelineStates, timelineListener, sdkTagManager)
        if (step.isInfoStep) {
            stepFrameLayout.visibility = View.GONE
            viaDirectionLayout?.visibility = View.GONE
            // walkInfoLayout is nullable, so a layout without the stub skips this whole block.
            walkInfoLayout?.apply {
                // The binding only exists once the stub inflates, so every use of it below is
                // null-safe.
                var infoStepItemWalkInfoBinding: RoadmapV2TimelineItemWalkInfoBinding? = null
                setLayoutResource(R.layout.roadmap_v2_timeline_item_walk_info)
                // The listener fires inside inflate(), so it has to be registered before that
                // call; it captures this bind's step. On later binds of a recycled row the stub is
                // already gone, so it is called directly with the view kept from that inflation.
                val onInflate = ViewStub.OnInflateListener { _, inflated ->
                    walkInfoView = inflated
                    infoStepItemWalkInfoBinding =
                        RoadmapV2TimelineItemWalkInfoBinding.bind(inflated)
                    // infoValue keeps this default unless the map has a URL.
                    var infoValue = context.getString(CoreR.string.empty)
                    val mapName = step.mapFile?.name.orEmpty()
                    val sizeToDisplay =
                        step.mapFile?.sizeInKo.fileSize(context)
                    val actionLink = context.getString(CoreR.string.download)
                    // The download action, title and size are filled and shown only when the map
                    // has a URL.
                    infoStepItemWalkInfoBinding?.downloadPlan?.isVisible = false
                    step.mapFile?.url?.let { mapUrl ->
                        infoStepItemWalkInfoBinding?.downloadPlan?.isVisible = true
                        infoStepItemWalkInfoBinding?.downloadPlan?.contentDescription =
                            listOfNotNull(actionLink, mapName, mapUrl.getFileExtension(), sizeToDisplay).joinToString(
                                separator = " "
                            )
                        infoStepItemWalkInfoBinding?.downloadPlan?.setAccessibilityAsButton(null)
                        infoStepItemWalkInfoBinding?.downloadPlan?.setOnClickListener {
                            onDownloadPdfClicked(mapName, mapUrl)
                        }
                        infoStepItemWalkInfoBinding?.title?.text = mapName
                        // listOfNotNull drops a missing extension. Uppercasing with Locale.ROOT
                        // keeps it the same on any device locale, so "pdf" and "2 Ko" give "PDF 2
                        // Ko".
                        infoStepItemWalkInfoBinding?.size?.text = listOfNotNull(mapUrl.getFileExtension()
                            ?.uppercase(Locale.ROOT), sizeToDisplay).joinToString(" ")
                        infoValue = context.getString(CoreR.string.roadmap_walk_info)
                    }
                    infoStepItemWalkInfoBinding?.infoStepDescription?.text =
                        listOfNotNull(step.notes.joinToString("\n") {
                            it.description
                        }, infoValue).joinToString(" ")
                }
                setOnInflateListener(onInflate)
                // Show the stub directly and bind it again when it can't be inflated (already
                // inflated or detached)
                if (parent == null || inflate() == null) {
                    isVisible = true
                    walkInfoView?.let { onInflate.onInflate(this, it) }
                }

            }
        } else {
            // Non-info steps hide the stub, so a reused holder doesn't keep showing an earlier
            // info card.
            walkInfoLayout?.isVisible = false
        }
    }

    companion object {
        /**
         * The layout id is inflated with attachToRoot false, so the parent only supplies layout
         * params.
         */
        private fun inflateView(parent: ViewGroup, @LayoutRes layoutResId: Int) =
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
    }
}
