/*
 * Shows one trip step that begins at a stand as a row in the roadmap timeline. The constructor
 * inflates the row layout and looks up its child views once. bindItem then fills the header, the
 * title and the stand panel. When the stand offers alternatives, the row shows a change button in
 * place of the map button, and the stand panel gets a stroked background instead of a rounded one.
 * Clicks on either button are passed to the RoadmapV2TimelineListener given at bind time.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.stand

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineStepInterface
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

class TimelineStandStepViewHolder(
    parent: ViewGroup,
    val appNetwork: AppNetworkManager,
    composeViewModel: ComposeViewModel,
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_step_stand_view, parent, false),
    composeViewModel
) {
    companion object {
        const val CHANGE_STAND_REQUEST_CODE = 2500
    }

    private val stepTitle: TextView = itemView.findViewById(R.id.step_title)
    private val stepStandName: TextView = itemView.findViewById(R.id.step_stand_name)
    private val stepStandPrice: TextView = itemView.findViewById(R.id.text_stand_price)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title) as TextView
    private val stepDetails = itemView.findViewById(R.id.image_step_stand_details) as ImageView
    private val standView = itemView.findViewById(R.id.standview) as StandView
    private val changeParking = itemView.findViewById<View>(R.id.change_parking)
    private val changePark = itemView.findViewById<TextView>(R.id.change_park)

    /**
     * Gives the header title to the base class as the view that anchors the departure point
     * vertically.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(
        step: Step,
        activity: Activity,
        timelineListener: RoadmapV2TimelineListener,
    ) {
        // The step is cast to TimelineStepInterface so the shared helper can build the departure
        // text.
        stepHeaderTitle.text = TimelineViewHolderHelper.getDepartureInfos(
            step as TimelineStepInterface,
            stepHeaderTitle.context
        )
        // The accessibility text wraps the header text that was just set, so it must follow the
        // assignment above.
        stepHeaderTitle.contentDescription =
            activity.resources.getString(com.calberio.core.R.string.start_to, stepHeaderTitle.text)

        // The step's timeline title is treated as an operator id and matched against the network's
        // operators, ignoring case. For example, the title "abc" matches an operator with id "ABC"
        // and shows that operator's name. With no match, the raw title stays.
        stepTitle.text = step.getTimelineTitle(stepHeaderTitle.context)
            .let { operatorName ->
                //Search for brand name corresponding to id
                val operator = appNetwork.network.operators
                    .find {
                        it.id.equals(operatorName.toString(), true)
                    }
                operator?.name ?: operatorName
            }

        // Each bind first restores the default state: change button hidden, rounded background,
        // map button visible. Without this, a reused row that once had alternatives would keep its
        // change button.
        changeParking.visibility = View.GONE

        standView.background = ContextCompat.getDrawable(
            activity,
            R.drawable.roadmap_v2_timeline_bottom_rounded
        )
        stepDetails.visibility = View.VISIBLE
        // This runs after the title is set, so the title is hidden only when the lookup produced
        // empty text.
        TimelineViewHolderHelper.hideTextViewIfEmpty(stepTitle)

        val stand = step.stand

        stepDetails.setImageResource(R.drawable.ic_roadmap_map)

        if (stand != null) {
            stepStandName.text = stand.title

            standView.visibility = View.VISIBLE
            standView.populateView(step.stand)

            stepStandPrice.text = stand.priceInfo
            TimelineViewHolderHelper.hideTextViewIfEmpty(stepStandPrice)

            // The change label is set only for the two known stand types. Any other type keeps
            // whatever text changePark already holds. In every case with alternatives, the map
            // button gives way to the change button.
            if (stand.standAlternatives != null && !stand.standAlternatives.isEmpty()) {
                if (stand.type == "BIKESHARINGSTATION") {
                    changePark.text = activity.resources.getString(com.calberio.core.R.string.roadmap_bikes_station_change_label)
                } else if (stand.type == "FREEFLOATINGINFORMATION") {
                    changePark.text = activity.resources.getString(com.calberio.core.R.string.change_freefloating_vehicle)
                }
                stepDetails.visibility = View.GONE
                changeParking.visibility = View.VISIBLE
                standView.background = ContextCompat.getDrawable(
                    activity,
                    R.drawable.roadmap_v2_timeline_bottom_stroke
                )
            }
        } else {
            // Without a stand, the panel is hidden, and the change button stays hidden from the
            // reset above.
            standView.visibility = View.GONE
        }

        // Listeners are set again on every bind so they capture the step currently shown.
        stepDetails.setOnClickListener {
            timelineListener.seeStepOnMap(step)
        }

        changeParking.setOnClickListener {
            timelineListener.pickStandAlternatives(stand!!)
        }
    }
}
