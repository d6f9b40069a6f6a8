/*
 * Fills one timeline row for a ride-hailing step. The row shows a header with departure time and
 * place, the operator, info blocks for service, estimated wait and price, a duration and distance
 * line, a map button, booking and secondary action buttons, and notes. All child views are looked
 * up once when the holder is built, and each call to bindItem rewrites them from the given step.
 * The operator is resolved first because its id and primary colour feed the actions, buttons and
 * notes. Each raw step action becomes an Action, either through the MaaS taxi request or the
 * generic place-type conversion, and actions that fail to convert are logged and left out.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.ridehailing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.journey.TaxiSearchRequest
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.ActionResponse
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.calberio.webservice.core.data.msp.toOperatorModel
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.RideHailingStep
import com.`is`.android.sharedextensions.isNotEmpty
import com.`is`.android.sharedextensions.toIso8601ExpandedString
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment
import org.apmem.tools.layouts.FlowLayout
import java.util.Date
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

/**
 * The row layout is inflated against the parent without attaching it, so the parent's layout
 * params apply while RecyclerView attaches the view itself.
 */
class TimelineRideHailingViewHolder(
    parent: ViewGroup,
    val appNetworkManager: AppNetworkManager,
    val maasRepository: MaasRepository,
    composeViewModel: ComposeViewModel
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.roadmap_v2_timeline_item_ridehailing,
        parent,
        false
    ),
    composeViewModel = composeViewModel
) {

    private var stepHeaderTitle = itemView.findViewById<TextView>(R.id.step_header_title)

    private var operatorImg = itemView.findViewById<ImageView>(R.id.image_operator)
    private var operatorText = itemView.findViewById<TextView>(R.id.text_operator)

    private var infoView = itemView.findViewById<ImageView>(R.id.moreInfoButton)
    private var moreInfoClickZone = itemView.findViewById<View>(R.id.moreInfoClickZone)

    // Vehicle
    private var modeText = itemView.findViewById<TextView>(R.id.text_mode)

    // Info section
    private var flowLayoutBlocks = itemView.findViewById<FlowLayout>(R.id.flowLayoutBlocks)

    // Action section
    private var secondaryButton = itemView.findViewById<MaterialButton>(R.id.button_secondary_action)
    private var bookButton = itemView.findViewById<MaterialButton>(R.id.button_book)
    private var bookProgress = itemView.findViewById<ProgressBar>(R.id.button_book_progress)

    // Departure duration and distance
    private val stepDistanceAndDurationLayout = itemView.findViewById<LinearLayout>(R.id.stepDistanceAndDurationLayout)
    private val stepDistance = itemView.findViewById<TextView>(R.id.step_distance)
    private val stepDuration = itemView.findViewById<TextView>(R.id.step_duration)

    private val seeStepOnMap = itemView.findViewById<ImageView>(R.id.see_step_on_map)

    /**
     * Points the base class's departure anchor at the header title, so anything positioned from it
     * lines up with the departure line.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(
        step: RideHailingStep,
        startDate: Date?,
        fragment: NavigationFragment,
        timelineListener: RoadmapV2TimelineListener
    ) {
        stepHeaderTitle.text = getHeaderTitle(step)

        // Fleet info wins when present; otherwise the operator id is looked up in the network
        // brands, and a missing key yields null, which later calls handle with safe calls.
        val operator = step.rideHailingInfo.fleetInfo?.toOperatorModel()
            ?: appNetworkManager.network.brands[step.rideHailingInfo.operatorid] as AppNetwork.Operator?

        bindOperatorInfo(
            operator,
            step,
            modeText,
            operatorText,
            operatorImg
        )

        // waitingTime is divided by 60 before formatting, so a value of 420 is shown as 7 inside
        // the estimated-waiting-time sentence.
        val notAssignedDriver = fragment.getString(CoreR.string.ri_estimated_waiting_time, fragment.resources.getString(CoreR.string.ri_waiting_time, step.rideHailingInfo.waitingTime / 60))

        // Blocks appear in the order they are added: service, then departure, then price.
        val blocksRoadmap: MutableList<DetailViewInfo.InfoBlock> = mutableListOf()

        // The service block is only added for a non-empty service name, while the departure block
        // below is always added.
        if (step.rideHailingInfo.serviceName.isNotEmpty()) {
            blocksRoadmap.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(CoreR.string.vtc_service),
                    value = StringResource(step.rideHailingInfo.serviceName),
                    valueColor = ColorResource(DesignR.color.black)
                )
            )
        }
        blocksRoadmap.add(
            DetailViewInfo.InfoBlock.Default(
                title = StringResource(CoreR.string.vtc_departure),
                value = StringResource(notAssignedDriver),
                valueColor = ColorResource(DesignR.color.real_time_green)
            )
        )

        // The price block is only added when getPriceValue returns a non-null text for the step
        // cost.
        getPriceValue(fragment.resources, step.cost)?.let {
            blocksRoadmap.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(CoreR.string.free_floating_vehicle_price),
                    value = StringResource(it),
                    valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color)
                )
            )
        }

        // Departure duration and distance
        if (step.timelineDurationInSec <= 0) {
            stepDistanceAndDurationLayout.showDividers = LinearLayout.SHOW_DIVIDER_NONE
            stepDuration.text = null
        } else {
            stepDistanceAndDurationLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            stepDuration.text = TimelineViewHolderHelper.formatDuration(step.timelineDurationInSec, fragment.resources)
        }
        stepDistance.text = step.getTimelineIntermediateStepsLabel(fragment.context)

        // The listener receives the whole step, so the map can focus on it.
        seeStepOnMap.setOnClickListener {
            timelineListener.seeStepOnMap(step)
        }

        val bottomActions = step.actions.mapNotNull {
            try {
                val fromPoi = Poi(name = step.from.name, latLng = LatLng(step.from.lat, step.from.lon), id = step.from.id)
                val toPoi = Poi(name = step.to.name, latLng = LatLng(step.to.lat, step.to.lon), id = step.to.id)
                if (it.actionType == "MaasUsageTaxiWebserviceAction") {
                    // Every !! here throws on a missing elementType, enabled, labelKey or ride id,
                    // and the catch below turns that into a dropped action.
                    val action = TaxiSearchRequest.Action(it.elementType!!, it.enabled!!, it.labelKey!!)
                    val taxiSearchRequest = TaxiSearchRequest(
                        from = TaxiSearchRequest.From(fromPoi),
                        to = TaxiSearchRequest.To(toPoi),
                        operatorId = step.rideHailingInfo.operatorid,
                        id = step.rideHailingInfo.id!!,
                        departure = step.departure,
                        action = action
                    )
                    maasRepository.getTaxiAction(taxiSearchRequest)
                } else {
                    val actionList = listOf(it)
                    val operatorId = operator?.id
                    // A known journey start date, formatted as expanded ISO 8601, takes priority
                    // over the step's own departure string.
                    val departure = startDate?.toIso8601ExpandedString() ?: step.departure
                    // Only the first converted action is kept, and the cast to Action throws into
                    // the catch if the result is not an Action.
                    return@mapNotNull actionList.toPlaceTypeAction(
                        null,
                        brandId = operatorId,
                        poi = fromPoi,
                        destinationPoi = toPoi,
                        date = departure
                    ).first() as Action
                }
            } catch (e: Exception) {
                // The raw action and the wrapped cause are logged under the ActionResponse class
                // name, and returning null lets mapNotNull skip this action while the others still
                // convert.
                Timber.parser(ActionResponse::class.simpleName ?: "Unknown", it, Exception(e))
                null
            }
        }

        val primaryActions = bottomActions
        // The raw step actions and the converted list are both passed, together with the operator
        // colour, which may be null, and the more-info click zone.
        setActionsButtons(
            bookButton, bookProgress, secondaryButton, infoView, null,
            step.actions, primaryActions, fragment, operator?.primaryColor,
            timelineListener, moreInfoClickZone
        )

        // The blocks are inflated only after the list is complete, so the flow layout receives
        // every block in one pass.
        blocksRoadmap.inflate(flowLayoutBlocks, fragment.layoutInflater)

        // Notes are tinted with the operator's primary colour when an operator was resolved.
        addNotes(step.notes, itemView, operator?.primaryColor)
    }

    /**
     * The departure name and city use safe calls, so a step without an origin still produces a
     * header, built with the header view's own context.
     */
    private fun getHeaderTitle(step: Step): CharSequence? = TimelineViewHolderHelper.getDepartureInfos(
        departureHour = step.departureHour,
        departureLocation = step.from?.name,
        departureLocality = step.from?.city,
        context = stepHeaderTitle.context
    )
}
