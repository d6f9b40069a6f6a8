/*
 * Binds a walking step of a guiding timeline onto the shared step row that the base holder
 * prepares. After the base binding, it may turn the overflow view into an itinerary button when
 * the step's mode is one of the network's external guidance modes. It then either inflates a
 * walk-info stub showing the map file and notes, or hides that stub. Finally it fills the subtitle
 * with the destination stop name.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.core.view.isVisible

import com.google.android.material.button.MaterialButton
import com.calberio.core.R
import com.calberio.core.util.fileSize
import com.calberio.core.util.getFileExtension
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.databinding.RoadmapV2TimelineItemWalkInfoBinding
import com.`is`.android.sharedextensions.setAccessibilityAsButton
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

import java.util.Locale

open class GuidingWalkStepViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    GuidingBasicStepViewHolder(parent, composeViewModel) {
    private var walkInfoView: View? = null

    fun bindItem(
        step: GuidingStep.Walk,
        timelineStates: TimelineStates,
        itineraryClickListener: GuidingBasicStepAdapterDelegate.ItineraryClickListener?,
        appNetworkManager: AppNetworkManager,
        sdkTagManager: SDKTagManager,
        onDownloadPdfClicked: (String, String) -> Unit
    ) {
        // The base bind runs first so that the visibility changes below override what it set on
        // the shared views.
        super.bindItem(step, timelineStates, sdkTagManager)

        val context = itemView.context

        if (appNetworkManager.network.externalGuidanceModes.contains(step.mode)) {
            stepOverflow?.let { itineraryButton ->
                if (itineraryButton is MaterialButton) {
                    itineraryButton.isVisible = true
                    itineraryButton.text = context.getText(R.string.guiding_steps_item_itinerary)
                    itineraryButton.setOnClickListener {
                        itineraryClickListener?.onStepActionClicked(step)
                    }

                    itineraryButton.setIconResource(com.calberio.design.R.drawable.ic_exit_app_black_24dp)
                    itineraryButton.iconTint = ColorStateList.valueOf(Color.WHITE)
                }
            }
        }

        // Info steps replace the frame and via-direction views with the walk-info stub's content.
        if (step.walkStep.isInfoStep) {
            stepFrameLayout.isVisible = false
            viaDirectionLayout?.isVisible = false
            walkInfoLayout?.run {
                var infoStepBinding: RoadmapV2TimelineItemWalkInfoBinding? = null
                layoutResource = com.`is`.android.R.layout.roadmap_v2_timeline_item_walk_info
                // This listener runs when inflate() actually inflates the stub below. On later
                // binds of a recycled row the stub is already gone, so it is called directly with
                // the view kept from that inflation.
                val onInflate = ViewStub.OnInflateListener { _, inflated ->
                    walkInfoView = inflated
                    infoStepBinding = RoadmapV2TimelineItemWalkInfoBinding.bind(inflated)
                    var accessibilityDescription = this.context.getString(R.string.empty)
                    val fileName = step.walkStep.mapFile?.name ?: ""
                    val humanSize = fileSize(step.walkStep.mapFile?.sizeInKo, this.context)
                    val openMapFile = this.context.getString(R.string.download)
                    // Without a map file URL, the download button with its title and size is
                    // hidden, as the inflated layout has it.
                    infoStepBinding?.downloadPlan?.isVisible = false
                    step.walkStep.mapFile?.url?.let { url ->
                        infoStepBinding?.downloadPlan?.isVisible = true
                        infoStepBinding?.downloadPlan?.contentDescription =
                            listOfNotNull(openMapFile, fileName, url.getFileExtension(), humanSize).joinToString(" ")
                        infoStepBinding?.downloadPlan?.setAccessibilityAsButton(null)
                        infoStepBinding?.downloadPlan?.setOnClickListener {
                            onDownloadPdfClicked(fileName, url)
                        }

                        infoStepBinding?.title?.text = fileName
                        // listOfNotNull drops a null extension, so the line shows either the
                        // uppercase extension followed by the size, or the size alone.
                        infoStepBinding?.size?.text = listOfNotNull(
                            url.getFileExtension()?.uppercase(Locale.ROOT),
                            humanSize
                        ).joinToString(" ")

                        accessibilityDescription = this.context.getString(R.string.roadmap_walk_info)
                    }

                    // Each note goes on its own line, with the walk-info accessibility text
                    // appended after a space.
                    infoStepBinding?.infoStepDescription?.let { view ->
                        view.text = listOfNotNull(
                            step.walkStep.notes.joinToString("\n") { n -> n.description },
                            accessibilityDescription
                        ).joinToString(" ")
                    }
                }
                setOnInflateListener(onInflate)
                // An already inflated stub has no parent any more and is shown and bound again
                if (this.parent == null || this.inflate() == null) {
                    this.isVisible = true
                    walkInfoView?.let { onInflate.onInflate(this, it) }
                }
            }
        } else {
            // Hiding the stub stops a recycled row from still showing an earlier step's info.
            walkInfoLayout?.isVisible = false
        }

        stepSubtitle.text = TimelineViewHolderHelper.formatSubtitle(step.toStop.displayName, stepSubtitle.context)
        // An empty destination name leaves the subtitle hidden instead of showing a blank line.
        TimelineViewHolderHelper.hideTextViewIfEmpty(stepSubtitle)
    }

    /**
     * A no-op override, so walk rows skip the frame adjustment the base class hooks here.
     */
    override fun moveStepFrameLayout() = Unit
}
