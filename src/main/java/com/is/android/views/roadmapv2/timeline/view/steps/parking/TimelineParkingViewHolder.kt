/*
 * Binds one parking step of the roadmap timeline to its inflated item view. The constructor
 * inflates the layout, and the fields look up each child view once. bindItem fills the header, the
 * mode text and the operator label, then builds a list of info blocks from the park's data and
 * renders them into a flow layout. It also wires the action buttons, notes, map button and stand
 * search, and sets the duration. The operator found in the network's brands supplies only the
 * colors; the operator label is written by the bindOperatorInfo override.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.parking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.google.android.material.button.MaterialButton
import com.calberio.core.data.transport.getModeName
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.locations.BikePark
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.ParkStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

import org.apmem.tools.layouts.FlowLayout

/**
 * Inflates with attachToRoot false, so the parent does not add the view itself.
 */
class TimelineParkingViewHolder(parent: ViewGroup, @LayoutRes layout: Int, composeViewModel: ComposeViewModel, val appNetworkManager: AppNetworkManager) :
    TimelineBaseStepDecoratableViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false), composeViewModel) {

    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val operatorImg: ImageView = itemView.findViewById(R.id.image_operator)
    private val operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private val descriptionText: TextView = itemView.findViewById(R.id.text_mode_description)
    private val primaryButton: MaterialButton = itemView.findViewById(R.id.primary_button)
    private val primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)
    private val secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private val infoView: ImageView = itemView.findViewById(R.id.moreInfoButton)
    private val searchView: ImageView = itemView.findViewById(R.id.searchView)
    private val flowLayoutBlocks: FlowLayout = itemView.findViewById(R.id.flowLayoutBlocks)
    private val moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)
    private val seeMap: ImageView = itemView.findViewById(R.id.seeMap)
    private val stepDuration: TextView = itemView.findViewById(R.id.step_duration)
    private val stepDurationLayout: View = itemView.findViewById(R.id.timelineStepStopsAndDurationLayout)

    /**
     * The header title serves as the vertical anchor for the departure point of this step.
     */
    override fun getDeparturePointYAnchorView(): View {
        return stepHeaderTitle
    }

    /**
     * The superclass runs first, and then the label is overwritten with the park name, so the name
     * always wins. The cast fails for any step that is not a ParkStep.
     */
    override fun bindOperatorInfo(operator: AppNetwork.Operator?, step: Step, textMode: TextView, operatorText: TextView, imageStep: ImageView) {
        super.bindOperatorInfo(operator, step, textMode, operatorText, imageStep)
        operatorText.text = (step as ParkStep).park.park.name
    }

    fun bindItem(step: ParkStep, fragment: NavigationFragment, timelineListener: RoadmapV2TimelineListener?) {
        stepHeaderTitle.text = getHeaderTitle(step)

        // Looks up the brand by the park's operatorId; an absent id gives null, and every color
        // argument below is then null.
        val operator = appNetworkManager.network.brands[step.park.park.operatorId]
        val mode = step.transport.getModeName()
        // When getModeName returns null, the description text is left unchanged.
        mode?.let {
            descriptionText.setText(it)
        }
        // Passes a null operator, so the override's park name becomes the operator label.
        bindOperatorInfo(null, step, descriptionText, operatorText, operatorImg)

        val park = step.park.park

        // Clears the blocks left by an earlier bind; without this, blocks would pile up each time
        // the view is rebound.
        flowLayoutBlocks.removeAllViews()
        val infoBlock = mutableListOf<DetailViewInfo.InfoBlock>()
        // The stands block is added only when availability equals 1. For example, 0 available
        // stands is shown in red, and 3 uses the plural form for 3 in green.
        if (park.availability == 1) {
            infoBlock.add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(com.calberio.core.R.string.proximity_detail_bikesharingstation_title_stands),
                    StringResource(
                        com.calberio.core.R.plurals.roadmap_v2_parks_capacity_stand,
                        park.availableparks
                    ),
                    ColorResource(if (park.availableparks == 0) com.calberio.design.R.color.real_time_red else com.calberio.design.R.color.real_time_green)
                )
            )
        }
        // A capacity block is skipped when its value equals BikePark.NO_CAPACITY; the same rule
        // holds for the PMR capacity below.
        if (park.capacity != BikePark.NO_CAPACITY) {
            infoBlock.add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(com.calberio.core.R.string.capacity),
                    StringResource(com.calberio.core.R.plurals.roadmap_v2_parks_capacity_stand, park.capacity)
                )
            )
        }
        if (park.capacityPMR != BikePark.NO_CAPACITY) {
            infoBlock.add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(com.calberio.core.R.string.capacity_prm),
                    StringResource(com.calberio.core.R.plurals.roadmap_v2_parks_capacity_stand, park.capacityPMR)
                )
            )
        }
        // Price info is optional and is always shown in green when present.
        park.priceInfo?.let {
            infoBlock.add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(com.calberio.core.R.string.priceinfo),
                    StringResource(it),
                    ColorResource(com.calberio.design.R.color.real_time_green)
                )
            )
        }

        // A boolean resource decides whether the duration row is shown at all.
        stepDurationLayout.visibility = if (fragment.resources.getBoolean(com.calberio.core.R.bool.roadmap_step_park_show_duration)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The description is the last block, so blocks appear in the order stands, capacity, PMR
        // capacity, price, description.
        park.description?.let {
            infoBlock.add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(com.calberio.core.R.string.description),
                    StringResource(it)
                )
            )
        }

        // Passes the park's actions both raw and converted to a place-type action. The operator
        // color may be null.
        setActionsButtons(
            primaryButton,
            primaryProgress,
            secondaryButton,
            infoView,
            searchView,
            step.park.actions,
            step.park.actions?.toPlaceTypeAction(),
            fragment,
            operator?.primaryColor,
            timelineListener,
            moreInfoClickZone
        )
        // Renders all the collected blocks into the cleared flow layout in one pass.
        infoBlock.inflate(flowLayoutBlocks, fragment.layoutInflater)

        // Runs after setActionsButtons, so this state overrides any visibility that call gave the
        // view. The view is shown and the click listener is attached only when the step has a stand.
        searchView.visibility = if (step.stand != null) View.VISIBLE else View.GONE
        step.stand?.let { stand ->
            searchView.setOnClickListener { timelineListener?.pickStandAlternatives(stand) }
        }

        // Notes are tinted with the operator's primary color, if there is one.
        addNotes(step.notes, itemView, operator?.primaryColor)

        seeMap.contentDescription = seeMap.context.resources.getString(com.calberio.core.R.string.show_step)
        seeMap.setOnClickListener { timelineListener?.seeStepOnMap(step) }

        stepDuration.text = step.totalTime
    }

    /**
     * The departure place's name and city may each be null.
     */
    private fun getHeaderTitle(step: Step): CharSequence? {
        return TimelineViewHolderHelper.getDepartureInfos(step.departureHour, step.from?.name, step.from?.city, stepHeaderTitle.context)
    }
}
