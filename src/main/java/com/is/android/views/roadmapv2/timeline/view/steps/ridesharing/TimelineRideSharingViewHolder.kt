/*
 * Fills one timeline row for a ride-sharing step from a `RideSharingStep`. The row shows a
 * departure header, then an operator logo and name taken from the network's brand map, or a
 * transport icon when no brand matches. Seat, price and promo info blocks are rebuilt into the
 * flow layout on every bind. The action buttons are tinted with the brand colour, and the map
 * button and notes are also bound. `bindItem` resets every view it touches, so the same holder can
 * be rebound with another step.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.ridesharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import coil.load

import com.google.android.material.button.MaterialButton
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.ui.DetailViewInfo.InfoBlock
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.RideSharingStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

import org.apmem.tools.layouts.FlowLayout

/**
 * The row layout is inflated with attachToRoot false, because the list that owns the holder
 * attaches the view itself.
 */
class TimelineRideSharingViewHolder(
    parent: ViewGroup, val appNetworkManager: AppNetworkManager, composeViewModel: ComposeViewModel
) :
    TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_ride_sharing, parent, false),
        composeViewModel
    ) {

    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)

    private val operatorImg: ImageView = itemView.findViewById(R.id.image_operator)
    private val operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private val primaryButton: MaterialButton = itemView.findViewById(R.id.button_book)
    private val secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private val primaryProgress : ProgressBar = itemView.findViewById(R.id.primary_progress)
    private val flowLayoutBlocks = itemView.findViewById<FlowLayout>(R.id.flowLayoutBlocks)
    private val infoView = itemView.findViewById<ImageView>(R.id.moreInfoButton)
    private val seeOnMap = itemView.findViewById<ImageView>(R.id.seeMap)

    /**
     * The header title is the view handed to the base class as the vertical anchor of the
     * departure point.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(step: RideSharingStep, fragment: NavigationFragment, timelineListener: RoadmapV2TimelineListener) {

        stepHeaderTitle.text = getHeaderTitle(step)

        // The lookup key is the ride-sharing operator when it is set, and the step origin
        // otherwise. If neither key is in the brand map, operatorBrand is null and the fallback
        // branch below runs.
        val operatorBrand = appNetworkManager.network.brands[step.ridesharingOperator ?: step.origin]
        operatorBrand?.run {
            operatorText.visibility = View.VISIBLE
            operatorImg.load(logoUrl)
            operatorText.text = name
        } ?: run {
            // INVISIBLE rather than GONE keeps the operator text's space, so the layout does not
            // shift when a brand is missing.
            operatorText.visibility = View.INVISIBLE
            operatorImg.setImageDrawable(step.transport.getDrawableCircle(operatorImg.context))
        }

        // Clears the blocks from a previous bind, so blocks do not pile up when the holder is
        // recycled.
        flowLayoutBlocks.removeAllViews()

        // Infos
        val infoBlockList = mutableListOf<InfoBlock>().apply {
            // The seats block is added only when availability is flagged and the count is not
            // negative. A count of 0 is still shown, through the plural string; a negative count
            // adds no block.
            if (step.isPlacesAvailability && step.availableSeats >= 0) {
                add(
                    InfoBlock.Default(
                        title = StringResource(com.calberio.core.R.string.roadmap_ride_sharing_disponibilty_label),
                        value = StringResource(pluralsRes = com.calberio.core.R.plurals.ridesharing_seats, step.availableSeats),
                        valueColor = ColorResource(res = com.calberio.design.R.color.is_green),
                    )
                )
            }
            // The price block is added only when getPriceValue returns a non-null string for the
            // step cost.
            getPriceValue(fragment.resources, step.cost)?.let { priceValue ->
                add(
                    InfoBlock.Default(
                        title = StringResource(com.calberio.core.R.string.roadmap_ride_sharing_price_label),
                        value = StringResource(priceValue),
                        valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color),
                    )
                )
            }
            // Only the first of the other fare offers is shown. A null list, an empty list or an
            // empty first string adds no promo block.
            step.fareInformation?.ticket?.otherFareOffers?.firstOrNull()?.let { promoValue ->
                if (promoValue.isNotEmpty()) {
                    add(
                        InfoBlock.Default(
                            title = StringResource(com.calberio.core.R.string.roadmap_ride_sharing_promo_label),
                            value = StringResource(promoValue),
                            valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color),
                        )
                    )
                }
            }
        }
        // Converts the step's actions into place actions, passing the operator and a ride-sharing
        // tagging info that marks a ride-sharing vehicle. The result is null when the step has no
        // actions.
        val actions = step.run {
            actions?.toPlaceTypeAction(
                parentId = this.ridesharingOperator,
                taggingInfo = TaggingInfo(Modes.RIDESHARING.mode, isRidesharingVehicle = true)
            )
        }
        // Both the raw actions and their converted form are passed. The button tint is the brand's
        // primary colour, or null when no brand matched.
        setActionsButtons(
            primaryButton,
            primaryProgress,
            secondaryButton,
            infoView,
            actions = step.actions,
            primaryPlaceTypeActions = actions,
            timelineFragment = fragment,
            color = operatorBrand?.primaryColor,
            timelineListener = timelineListener
        )

        // Blocks are inflated in the order they were added: seats, price, then promo.
        infoBlockList.inflate(flowLayoutBlocks, fragment.layoutInflater)

        seeOnMap.setImageResource(R.drawable.ic_roadmap_map)
        // The listener captures this step; a later bind replaces it.
        seeOnMap.setOnClickListener { timelineListener.seeStepOnMap(step) }
        
        // Notes use the same brand colour as the buttons, or null when no brand matched.
        addNotes(step.notes, itemView, operatorBrand?.primaryColor)
    }

    /**
     * The departure name and city may be null when the step has no origin place; they are passed
     * on as they are.
     */
    private fun getHeaderTitle(step: Step): CharSequence? {
        return TimelineViewHolderHelper.getDepartureInfos(
            step.departureHour,
            step.from?.name,
            step.from?.city,
            stepHeaderTitle.context
        )
    }
}
