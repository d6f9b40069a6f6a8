/*
 * Binds one bike-sharing station step of a roadmap timeline into a reusable view holder. The
 * constructor inflates the given layout and caches its child views. `bindItem` fills them from a
 * `BikeSharingStationStep`: the departure header, the operator details, a flow of info blocks, the
 * action buttons, a map shortcut and the notes. The operator is looked up once per bind and feeds
 * the station-name block, the action button colour and the note colour. The cached views outlive
 * each bind, so the info-block container is cleared and rebuilt every time.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.bikesharingstation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.calberio.core.ui.DetailViewInfo.InfoBlock
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.BikeSharingStationStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper.getDepartureInfos
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR
import com.ncapdevi.fragnav.NavigationFragment

import org.apmem.tools.layouts.FlowLayout

/**
 * The layout is inflated with attachToRoot false, so the parent only supplies layout parameters;
 * the same `composeViewModel` is also handed to the base holder.
 */
class TimelineBikeSharingStationStepViewHolder(
    parent: ViewGroup,
    layout: Int,
    val appNetworkManager: AppNetworkManager,
    private val composeViewModel: ComposeViewModel
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(layout, parent, false),
    composeViewModel
) {

    /**
     * Each view is looked up once, when the holder is created, and reused by every later call to
     * `bindItem`.
     */
    private val operatorImg: ImageView = itemView.findViewById(R.id.image_operator)
    private val operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private val textMode: TextView = itemView.findViewById(R.id.text_mode)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val primaryButton: MaterialButton = itemView.findViewById(R.id.primary_button)
    private val secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private val primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)
    private val infoView: ImageView = itemView.findViewById(R.id.moreInfoButton)
    private val seeOnMap: ImageView = itemView.findViewById(R.id.seeMap)
    private val flowLayoutBlocks: FlowLayout = itemView.findViewById(R.id.flowLayoutBlocks)
    private val moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)

    /**
     * The header title is the view that marks the departure point's vertical position.
     */
    override fun getDeparturePointYAnchorView(): View {
        return stepHeaderTitle
    }

    /**
     * Overwrites every bound view from `step` on each call. `fragment` supplies resources,
     * formatted strings and the layout inflater. A null `timelineListener` makes the map icon do
     * nothing when tapped.
     */
    fun bindItem(
        step: BikeSharingStationStep,
        fragment: NavigationFragment,
        timelineListener: RoadmapV2TimelineListener?
    ) {
        /**
         * Generate a full width [InfoBlock] for a bike sharing likelihood
         * @param string is the likelihood (eg. I have an 70% chance to find a bike)
         * @param percentage is the percentage
         */
        fun generateBikesharingLikelihoodBlock(string: String, percentage: Int): InfoBlock.FullWidth {
            // Maps a percentage to a traffic-light colour. For example, 20 gives red, 50 gives
            // orange and 90 gives green. Values outside 0..100 fall to the `else` branch and are
            // green.
            val color = when (percentage) {
                in 0..33 -> DesignR.color.real_time_red
                in 34..67 -> DesignR.color.real_time_orange
                in 68..100 -> DesignR.color.real_time_green
                else -> DesignR.color.real_time_green
            }
            // The block uses the already formatted likelihood sentence as its text, tinted with
            // the chosen colour.
            return InfoBlock.FullWidth(
                StringResource(string),
                ColorResource(color)
            )
        }

        // departure infos
        stepHeaderTitle.text = getDepartureInfos(step, stepHeaderTitle.context)
        // For accessibility, the description wraps the header text in the "start to" sentence.
        stepHeaderTitle.contentDescription = fragment.resources.getString(CoreR.string.start_to, stepHeaderTitle.text)

        // operator
        val operator = appNetworkManager.network.brands[step.bikeSharingStation.operatorid]

        // `operator` is null when the station's operator id has no entry in the network's brands
        // map, and it is passed on as null.
        bindOperatorInfo(operator, step, textMode, operatorText, operatorImg)

        // Infos blocs
        flowLayoutBlocks.removeAllViews()
        // `removeAllViews` has just run, so this block always starts from an empty container and
        // rebuilds every block.
        if (flowLayoutBlocks.childCount == 0) {
            // Blocks are inflated in the order they are added: name, total bikes, stands,
            // mechanical bikes, electric bikes, likelihood, then price.
            val blocks = mutableListOf<InfoBlock>()
            // The station-name block is added only when the operator was resolved.
            operator?.let {
                blocks.add(
                    InfoBlock.Default(
                        title = StringResource(CoreR.string.bikesharingstation_station_name_label),
                        value = StringResource(step.bikeSharingStation.name),
                        valueColor = ColorResource(DesignR.color.black)
                    )
                )
            }

            // An `OFFLINE` station shows no availability or likelihood blocks, though price,
            // actions and notes are still bound.
            if (step.bikeSharingStation.status != "OFFLINE") {
                // the total bike count is only shown when no mechanical/electrical breakdown is given
                if (step.bikeSharingStation.bikes != -1 && step.bikeSharingStation.mechanicalBikes == null && step.bikeSharingStation.electricalBikes == null) {
                    // A count of -1 means unknown and is skipped. For example, 5 bikes with no
                    // breakdown gives a green "5 bikes" block, while 0 bikes gives a red one.
                    blocks.add(
                        InfoBlock.Default(
                            title = StringResource(CoreR.string.bike_sharing_free_bikes),
                            value = StringResource(
                                CoreR.plurals.bikes_count,
                                step.bikeSharingStation.bikes
                            ),
                            valueColor = ColorResource(getColorResForValue(step.bikeSharingStation.bikes))
                        )
                    )
                }
                // Free stands get the same treatment: -1 is skipped, 0 is red and any other count
                // is green.
                if (step.bikeSharingStation.stands != -1) {
                    blocks.add(
                        InfoBlock.Default(
                            title = StringResource(CoreR.string.car_rental_disponibility),
                            value = StringResource(
                                CoreR.plurals.stands_count,
                                step.bikeSharingStation.stands
                            ),
                            valueColor = ColorResource(getColorResForValue(step.bikeSharingStation.stands))
                        )
                    )
                }
                // The mechanical and electric counts are shown separately whenever they are
                // non-null, and either one replaces the total-bike block above.
                step.bikeSharingStation.mechanicalBikes?.let {
                    blocks.add(
                        InfoBlock.Default(
                            title = StringResource(CoreR.string.proximity_detail_bikesharingstation_title_mechanical_bikes),
                            value = StringResource(
                                CoreR.plurals.bikes_count,
                                it
                            ),
                            valueColor = ColorResource(getColorResForValue(it))
                        )
                    )
                }

                step.bikeSharingStation.electricalBikes?.let {
                    blocks.add(
                        InfoBlock.Default(
                            title = StringResource(CoreR.string.roadmap_info_bikesharingstation_ebikes_count),
                            value = StringResource(
                                CoreR.plurals.bikes_count,
                                it
                            ),
                            valueColor = ColorResource(getColorResForValue(it))
                        )
                    )
                }

                // On a pick-up step, the chance of finding a bike becomes a full-width block. The
                // same percentage fills the sentence and picks its colour.
                if (step.isGettingOnSharedBikeStep()) {
                    step.bikeSharingStation.chance
                        ?.bikes
                        ?.toPercentage()
                        ?.let {
                            // The percentage is formatted into the localized sentence, so a chance
                            // of 70 reads as 70 percent and is coloured green.
                            val string = fragment.getString(
                                CoreR.string.road_map_step_stand_bike_chance_have_bike,
                                it
                            )
                            blocks.add(
                                generateBikesharingLikelihoodBlock(string, it)
                            )
                        }
                }

                // On a drop-off step, the chance of finding a free stand is shown in the same way.
                if (step.isGettingOffSharedBikeStep()) {
                    step.bikeSharingStation.chance
                        ?.stands
                        ?.toPercentage()
                        ?.let {
                            val string = fragment.getString(
                                CoreR.string.road_map_step_stand_bike_chance_have_place,
                                it
                            )
                            blocks.add(
                                generateBikesharingLikelihoodBlock(string, it)
                            )
                        }
                }
            }
            // The price block is added only when `getPriceValue` returns a value for the step's
            // total cost.
            getPriceValue(fragment.resources, step.getTotalcost())?.let {
                blocks.add(
                    InfoBlock.Default(
                        title = StringResource(CoreR.string.bike_station_item_price),
                        value = StringResource(it),
                        valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color)
                    )
                )
            }

            // `actions` is null when the step has no actions. Otherwise they are converted into
            // place actions around a `Poi` built from the station's id, name and coordinates.
            val actions = step.actions?.toPlaceTypeAction(
                step.bikeSharingStation.id,
                brandId = operator?.id,
                poi = Poi(
                    id = step.bikeSharingStation.id,
                    name = step.bikeSharingStation.name,
                    latLng = LatLng(
                        step.bikeSharingStation.lat,
                        step.bikeSharingStation.lon
                    )
                )
            )
            // Both the raw step actions and the converted place actions are passed on, and the
            // buttons take the operator's colour, which may be null.
            setActionsButtons(
                primaryButton,
                primaryProgress,
                secondaryButton,
                infoView,
                actions = step.actions,
                primaryPlaceTypeActions = actions,
                timelineFragment = fragment,
                color = operator?.primaryColor,
                timelineListener = timelineListener,
                moreInfoClickZone = moreInfoClickZone
            )

            // The blocks are only turned into views once the full list is built.
            blocks.inflate(flowLayoutBlocks, fragment.layoutInflater)
        }

        // The map icon and its click listener are reset on every bind, so the listener always
        // holds the current step.
        seeOnMap.setImageResource(R.drawable.ic_roadmap_map)

        seeOnMap.setOnClickListener {
            timelineListener?.seeStepOnMap(step)
        }

        // notes
        addNotes(step.notes, itemView, operator?.primaryColor)
    }

    /**
     * Only a count of exactly zero is red, and any other value, such as 1, is green.
     */
    private fun getColorResForValue(value: Int) =
        if (value == 0) DesignR.color.real_time_red else DesignR.color.real_time_green
}
