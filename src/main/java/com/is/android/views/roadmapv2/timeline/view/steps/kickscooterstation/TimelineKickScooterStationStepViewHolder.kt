/*
 * Binds a kick-scooter-station step of a roadmap timeline into its inflated row. bindItem fills
 * the departure header, looks up the station's operator in the current network's brands, and
 * rebuilds a flow layout of label/value info blocks (station name, available scooters, free docks,
 * price). It then derives place-type actions from the step's actions, passes them to the inherited
 * setActionsButtons, and wires the map button and notes. The operator found at the start supplies
 * the name-block condition, the action ids and the accent colour for buttons and notes.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.kickscooterstation

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import com.google.android.material.button.MaterialButton
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.KickScooterStationStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment
import org.apmem.tools.layouts.FlowLayout
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

/**
 * The row layout is inflated once per holder, and bindItem may be called again for recycled rows,
 * so every bind resets the views it fills.
 */
class TimelineKickScooterStationStepViewHolder(parent: ViewGroup, composeViewModel: ComposeViewModel, val appNetworkManager: AppNetworkManager) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_kick_scooter_station_view, parent, false),
    composeViewModel
) {

    /**
     * Views are looked up once at construction; ids must exist in the kick-scooter-station layout
     * or findViewById returns null and the non-null fields fail.
     */
    private var operatorImg: ImageView = itemView.findViewById(R.id.image_operator)
    private var operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private var textMode: TextView = itemView.findViewById(R.id.text_mode)
    private var stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private var primaryButton: MaterialButton = itemView.findViewById(R.id.primary_button)
    private var primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)
    private var secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private var infoView: ImageView = itemView.findViewById(R.id.moreInfoButton)
    private var seeOnMap: ImageView = itemView.findViewById(R.id.seeMap)
    private var flowLayoutBlocks: FlowLayout = itemView.findViewById(R.id.flowLayoutBlocks)
    private var moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)

    /**
     * The header title is the view the inherited decoration uses as the vertical anchor for the
     * departure point.
     */
    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    @SuppressLint("StringFormatMatches")
    fun bindItem(step: KickScooterStationStep, fragment: NavigationFragment, timelineListener: RoadmapV2TimelineListener) {
        stepHeaderTitle.text = TimelineViewHolderHelper.getDepartureInfos(step,
            stepHeaderTitle.context)
        // The spoken description wraps the header text just set, so it must run after that
        // assignment.
        stepHeaderTitle.contentDescription = String.format(fragment.resources.getString(CoreR.string.start_to), stepHeaderTitle.text)

        // Looked up by the station's operator id; null when the network has no matching brand,
        // which drops the name block and leaves the actions without an operator id or colour.
        val operator = appNetworkManager.network.brands[step.kickScooterStation.operatorid]

        bindOperatorInfo(operator, step, textMode, operatorText, operatorImg)

        flowLayoutBlocks.run {
            // Clearing first makes every bind start from an empty layout, so blocks from a
            // previously bound step never remain.
            removeAllViews()
            if (childCount == 0) {

                val blocks: ArrayList<DetailViewInfo.InfoBlock> = arrayListOf()

                if (operator != null) {
                    blocks += DetailViewInfo.InfoBlock.Default(
                        StringResource(CoreR.string.roadmap_kick_scooter_station_name_label),
                        StringResource(step.kickScooterStation.name),
                        ColorResource(DesignR.color.black)
                    )
                }

                // An OFFLINE station shows no availability blocks at all; otherwise a count of -1
                // hides only that one block.
                if (step.kickScooterStation.status != "OFFLINE") {
                    if (step.kickScooterStation.vehicles != -1) {
                        // The colour follows the count: 0 vehicles gives real_time_red, 3 gives
                        // real_time_green.
                        blocks += DetailViewInfo.InfoBlock.Default(
                            StringResource(CoreR.string.roadmap_kick_scooter_station_available_kick_scooters),
                            StringResource(
                                CoreR.plurals.roadmap_kick_scooter_count,
                                step.kickScooterStation.vehicles
                            ),
                            ColorResource(getColorResForValue(step.kickScooterStation.vehicles))
                        )
                    }
                    if (step.kickScooterStation.availableDocks != -1) {
                        blocks += DetailViewInfo.InfoBlock.Default(
                            StringResource(CoreR.string.roadmap_kick_scooter_station_available_docks),
                            StringResource(
                                CoreR.plurals.stands_count,
                                step.kickScooterStation.availableDocks
                            ),
                            ColorResource(getColorResForValue(step.kickScooterStation.availableDocks))
                        )
                    }
                }

                // The price block is added only when getPriceValue yields a non-null string for
                // the step's total cost.
                getPriceValue(fragment.resources, step.totalcost)?.let {
                    blocks += DetailViewInfo.InfoBlock.Default(
                        StringResource(CoreR.string.free_floating_vehicle_price),
                        StringResource(it),
                        ColorResource(R.color.roadmap_v2_timeline_price_color)
                    )
                }
                // Null when the step has no actions; the Poi passes the station's id, name and
                // coordinates, with lat/lon converted to Double.
                val placetypeActions = step.actions?.toPlaceTypeAction(
                    id = step.kickScooterStation?.id,
                    brandId = operator?.id,
                    poi = step.kickScooterStation?.let {
                        Poi(
                            id = it.id, name = it.name,
                            latLng = LatLng(it.lat.toDouble(), it.lon.toDouble())
                        )
                    }
                )

                // Buttons, progress bar, info icon and click zone are handed to the inherited
                // helper, tinted with the operator colour when one was found.
                setActionsButtons(
                    primaryButton = primaryButton,
                    primaryProgress = primaryProgress,
                    secondaryButton = secondaryButton,
                    infoView = infoView,
                    actions = step.actions,
                    primaryPlaceTypeActions = placetypeActions,
                    timelineFragment = fragment,
                    color = operator?.primaryColor,
                    timelineListener = timelineListener,
                    moreInfoClickZone = moreInfoClickZone
                )

                // Blocks are inflated in insertion order: name, scooters, docks, price.
                blocks.inflate(flowLayoutBlocks, fragment.layoutInflater)
            }
        }
        seeOnMap.setImageResource(R.drawable.ic_roadmap_map)
        // The listener receives the whole step, so the map can focus on this station.
        seeOnMap.setOnClickListener {
            timelineListener.seeStepOnMap(step)
        }

        // Notes reuse the operator colour, which is null when no brand matched.
        addNotes(step.notes, itemView, operator?.primaryColor)
    }

    /**
     * Only zero counts as empty; any other value, including negatives, maps to green.
     */
    @ColorRes
    private fun getColorResForValue(value: Int) =
        if (value == 0) DesignR.color.real_time_red else DesignR.color.real_time_green
}
