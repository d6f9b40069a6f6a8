/*
 * Fills the timeline row for a VtcStep. bindItem sets the header from the departure hour and
 * origin, then looks up the operator's brand in the network by vtcInfo.operatorid. That brand,
 * which may be null, gives the operator id and primary colour used by the later calls. The method
 * then builds the info blocks (service, estimated waiting time, and an optional price). It wires
 * the book, secondary and more-info controls through the base class, inflates the blocks into the
 * flow layout and adds the step's notes.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.vtc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.VtcStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

import org.apmem.tools.layouts.FlowLayout

/**
 * appNetworkManager is kept so each bind can read the current network's brands map.
 */
class TimelineVtcViewHolder(
    parent: ViewGroup,
    val appNetworkManager: AppNetworkManager,
    composeViewModel: ComposeViewModel
) :
    TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.roadmap_v2_timeline_item_vtc, parent, false),
        composeViewModel
    ) {

    // Header Infos
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)

    // Body Timeline left
    private val operatorImg: ImageView = itemView.findViewById(R.id.image_operator)

    // Body Infos Right
    private val operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private val modeText: TextView = itemView.findViewById(R.id.text_vtc)
    private val bookButton: MaterialButton = itemView.findViewById(R.id.button_book)
    private val secondaryButton: MaterialButton =
        itemView.findViewById(R.id.button_secondary_action)
    private val primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)

    private val flowLayoutBlocks: FlowLayout = itemView.findViewById(R.id.flowLayoutBlocks)
    private val infoView: ImageView = itemView.findViewById(R.id.moreInfoButton)
    private val moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)


    /**
     * The base class aligns the departure point vertically with the header title.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(
        step: VtcStep,
        fragment: NavigationFragment,
        timelineListener: RoadmapV2TimelineListener
    ) {
        with(step) {
            // toolbar header
            stepHeaderTitle.text = getHeaderTitle(this)

            // operator
            operatorText.text = vtcInfo.operatorid
            // A missing key gives null here, so operator?.id and operator?.primaryColor below are
            // null, and operator-specific colour and id are then absent from actions and notes.
            val operator = appNetworkManager.network.brands[vtcInfo.operatorid]
            bindOperatorInfo(
                operator = operator,
                step = step,
                textMode = modeText,
                operatorText = operatorText,
                imageStep = operatorImg,
            )

            // estimated waiting time
            val formattedWaitingTime =
                fragment.getString(com.calberio.core.R.string.ri_waiting_time, vtcInfo.waitingTime)
            // The waiting time is formatted in two steps: first into ri_waiting_time, then that
            // result into ri_estimated_waiting_time.
            val estimatedWaitingTime =
                fragment.getString(com.calberio.core.R.string.ri_estimated_waiting_time, formattedWaitingTime)

            // A null service name becomes an empty string, so the service block is still shown,
            // with empty bottom text.
            val serviceName = vtcInfo.serviceName ?: ""

            // The blocks are shown in list order: service first, then departure in real-time
            // green, with the price appended third when there is one.
            val infoList = mutableListOf<DetailViewInfo.InfoBlock>(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.vtc_service),
                    value = StringResource(serviceName),
                    valueColor = ColorResource(com.calberio.design.R.color.black)
                ),
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.vtc_departure),
                    value = StringResource(estimatedWaitingTime),
                    valueColor = ColorResource(com.calberio.design.R.color.real_time_green)
                )
            )

            val priceStr = getPriceValue(fragment.resources, cost)
            // When getPriceValue returns null for this cost, the list keeps only the two blocks
            // and no price is shown.
            if (priceStr != null) {
                infoList += DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.free_floating_vehicle_price),
                    value = StringResource(priceStr),
                    valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color)
                )
            }

            // This is null when the step has no actions; the operator id is null when no brand
            // matched.
            val instantBookActions = actions?.toPlaceTypeAction(brandId = operator?.id)

            // Both the raw actions and their place-type conversion are passed, and the operator
            // colour, when known, is used to style the buttons.
            setActionsButtons(
                primaryButton = bookButton,
                primaryProgress = primaryProgress,
                secondaryButton = secondaryButton,
                infoView = infoView,
                actions = actions,
                primaryPlaceTypeActions = instantBookActions,
                timelineFragment = fragment,
                color = operator?.primaryColor,
                timelineListener = timelineListener,
                moreInfoClickZone = moreInfoClickZone
            )

            // The blocks are inflated into flowLayoutBlocks with the fragment's layout inflater,
            // in the order they were added to infoList.
            infoList.inflate(
                flowLayoutBlocks,
                fragment.layoutInflater
            )

            // Notes are added to the whole item view and coloured with the operator's primary
            // colour, or null when no brand was found.
            addNotes(notes, itemView, operator?.primaryColor)
        }
    }


    /**
     * Builds the header from the step's departure hour and its origin's name and city; a null
     * origin passes null for both.
     */
    private fun getHeaderTitle(step: Step): CharSequence? {
        val from = step.from
        return TimelineViewHolderHelper.getDepartureInfos(
            step.departureHour,
            from?.name,
            from?.city,
            stepHeaderTitle.context
        )
    }
}
