/*
 * Binds the arrival step of a private-bike trip into a timeline row inflated from its own layout.
 * bindItem sets a header built from the step's arrival hour and its to stop's name and city. For a
 * PrivateBikeStep whose arrival bike park has alternatives, it also shows a pluralised count of
 * parks, and the detail view asks the listener to offer those alternatives. The header label, not
 * the title, is returned as the departure-point anchor view.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.privatebike

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.`is`.android.R
import com.`is`.android.sharedextensions.toHtml
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

class TimelinePrivateBikeArrivalViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel) :
    TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.roadmap_v2_timeline_item_private_bike_arrival, parent, false), composeViewModel
    ) {
    private val stepHeaderLabel: TextView =
        itemView.findViewById(R.id.step_header_arrival_label)
    private val stepHeaderTitle: TextView =
        itemView.findViewById(R.id.step_header_title)
    private val bikeParkInfoContainer: ConstraintLayout = itemView.findViewById(R.id.layout_arrival_bike_parks)
    private val arrivalBikeParkInfo: TextView = itemView.findViewById(R.id.bike_park_info)
    private val bikeParkDetail: View = itemView.findViewById(R.id.bikeParkDetail)

    /**
     * The park block is hidden first; it is made visible only for a PrivateBikeStep whose arrival
     * bike park has alternatives.
     */
    fun bindItem(lastStep: Step, timelineListener: RoadmapV2TimelineListener) {
        stepHeaderTitle.text = getHeaderTitle(lastStep)
        bikeParkInfoContainer.isVisible = false
        bikeParkDetail.setOnClickListener(null)
        if (lastStep is PrivateBikeStep) {
            val alternatives = lastStep.arrivalBikePark?.alternatives
            if (alternatives != null && alternatives.isNotEmpty()) {
                bikeParkInfoContainer.isVisible = true
                // The chosen bike park plus its alternatives
                val bikeParksNumber: Int = alternatives.size + 1
                // Two alternatives give 3, which is used both to pick the plural form and as its
                // format argument.
                val formattedInfoString = itemView.context.resources.getQuantityString(
                    com.calberio.core.R.plurals.arrival_bike_parks_count,
                    bikeParksNumber,
                    bikeParksNumber
                )
                arrivalBikeParkInfo.text = formattedInfoString.toHtml()
                bikeParkDetail.setOnClickListener {
                    timelineListener.pickBikeParkAlternatives(lastStep)
                }
            }
        }
    }

    override fun getDeparturePointYAnchorView(): View {
        return stepHeaderLabel
    }

    /**
     * Passes the arrival hour and the to stop's name and city to the departure formatter, so the
     * result is null only when both hour and name are empty.
     */
    private fun getHeaderTitle(step: Step): CharSequence? {
        val toStop = step.to
        return TimelineViewHolderHelper.getDepartureInfos(step.arrivalHour, toStop?.name, toStop?.city, stepHeaderLabel.context)
    }

    companion object {
        const val CHANGE_BIKE_PARK_REQUEST_CODE = 2600
    }
}
