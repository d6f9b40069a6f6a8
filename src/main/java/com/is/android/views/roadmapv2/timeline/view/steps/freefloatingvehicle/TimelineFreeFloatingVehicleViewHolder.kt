/*
 * Binds one free-floating vehicle trip step into a roadmap timeline row. The row shows a departure
 * header, operator and mode, duration and intermediate stops, info blocks, action buttons and
 * notes. The constructor inflates the given layout once and caches its child views. bindItem then
 * refills every one of them for each step, so any state left over from a recycled row must be
 * reset on each bind. Whether the intermediate-steps panel is expanded is stored in TimelineStates
 * under the adapter position, not in the views. Three overrides expose the header anchor and
 * intermediate point positions to the base class.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.freefloatingvehicle

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.google.android.material.button.MaterialButton
import com.calberio.core.data.transport.getFreeFloatingTypeNameRes
import com.calberio.core.ui.DetailViewInfo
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
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops.TimelineIntermediateStepsLayoutStops
import com.ncapdevi.fragnav.NavigationFragment
import org.apmem.tools.layouts.FlowLayout

/**
 * The layout resource is passed in, so any layout used here must contain every id looked up in the
 * fields below, or construction fails when a lookup comes back null.
 */
class TimelineFreeFloatingVehicleViewHolder(
    parent: ViewGroup,
    @LayoutRes layout: Int,
    val appNetworkManager: AppNetworkManager,
    private val composeViewModel: ComposeViewModel
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(layout, parent, false),
    composeViewModel = composeViewModel
) {

    private var stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private var textMode: TextView = itemView.findViewById(R.id.text_mode)
    private var operatorImg: ImageView = itemView.findViewById(R.id.image_operator)
    private var operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private var primaryButton: MaterialButton = itemView.findViewById(R.id.primary_button)
    private var primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)
    private var secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private var infoView: ImageView = itemView.findViewById(R.id.moreInfoButton)
    private var moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)
    private var searchView: ImageView = itemView.findViewById(R.id.searchView)
    private var flowLayoutBlocks: FlowLayout = itemView.findViewById(R.id.flowLayoutBlocks)
    private val timelineStepStopsAndDurationLayout: LinearLayout =
        itemView.findViewById(R.id.timelineStepStopsAndDurationLayout)
    private val stepIntermediateStepsLabelLayout: ViewGroup =
        itemView.findViewById(R.id.step_intermediate_steps_label_layout)
    private val stepIntermediateStepsLabelArrow: ImageView =
        itemView.findViewById(R.id.step_intermediate_steps_label_arrow)
    private val stepIntermediateStepsLabelText: TextView =
        itemView.findViewById(R.id.step_intermediate_steps_label_text)
    private val stepDuration: TextView = itemView.findViewById(R.id.step_duration)
    private val stepIntermediateStepsLayout: TimelineIntermediateStepsLayoutStops =
        itemView.findViewById(R.id.step_intermediate_steps_layout)
    private val stepOverflow: ImageView = itemView.findViewById(R.id.step_overflow)

    /**
     * The header title view is the vertical anchor reported for the departure point.
     */
    override fun getDeparturePointYAnchorView(): View? = stepHeaderTitle

    /**
     * Delegates to the helper, which derives the intermediate points from the stops layout inside
     * this itemView; the visibility override below uses the same pair of views.
     */
    override fun getIntermediatesPointsY(): IntArray? =
        TimelineViewHolderHelper.getIntermediatesPointsY(
            itemView,
            stepIntermediateStepsLayout
        )

    override fun getIntermediatesPointsYVisibility(): FloatArray? =
        TimelineViewHolderHelper.getIntermediatesPointsYVisibility(
            itemView, stepIntermediateStepsLayout
        )

    /**
     * Fills the row in a fixed order: header, operator, mode text, timeline indications, info
     * blocks, action buttons, then notes. The fragment supplies resources and the layout inflater,
     * and timelineListener may be null.
     */
    fun bindItem(
        step: FreeFloatingVehicleStep,
        fragment: NavigationFragment,
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener?
    ) {

        stepHeaderTitle.text = getHeaderTitle(step)

        // -- Operator
        val operator = appNetworkManager.network.brands[step.freeFloatingInfo.operatorId]
        bindOperatorInfo(operator, step, textMode, operatorText, operatorImg)

        // This runs after bindOperatorInfo, so the mode name replaces any text that call set in
        // textMode. If the mode has no name resource, the text becomes null.
        textMode.text = step.mode.getFreeFloatingTypeNameRes()
            ?.let { itemView.context.getString(it) }
        setupTimelineIndications(step, fragment, timelineStates, stepOverflow, timelineListener)

        // Rows are recycled, so blocks from the previous step are removed first; otherwise each
        // bind would append to the old ones.
        flowLayoutBlocks.removeAllViews()

        // -- Blocks
        val items = mutableListOf<DetailViewInfo.InfoBlock>()
        // Each optional field adds a block only when it is non-null, and the order plate, name,
        // autonomy, price fixes their display order. If all four are null, the list stays empty
        // and nothing is inflated.
        step.freeFloatingInfo.plateNumber?.let {
            items.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.free_floating_plate),
                    value = StringResource(it),
                    valueColor = ColorResource(com.calberio.design.R.color.black)
                )
            )
        }
        step.freeFloatingInfo.name?.let {
            items.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.free_floating_vehicle_id),
                    value = StringResource(it),
                    valueColor = ColorResource(com.calberio.design.R.color.black)
                )
            )
        }
        // Autonomy is always shown in battery green with a battery icon, whatever its value.
        step.freeFloatingInfo.autonomy?.let {
            items.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.free_floating_vehicle_autonomy),
                    value = StringResource(it),
                    valueColor = ColorResource(com.calberio.design.R.color.battery_green_level),
                    icon = com.calberio.core.R.drawable.ic_battery_black_24dp,
                    iconTint = ColorResource(com.calberio.design.R.color.battery_green_level)
                )
            )
        }
        // Price is added only when getPriceValue returns a non-null text for the step's cost.
        getPriceValue(fragment.resources, step.cost)?.let {
            items.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.free_floating_vehicle_price),
                    value = StringResource(it),
                    valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color)
                )
            )
        }

        // -- Action buttons
        val actions = step.actions.toPlaceTypeAction(
            id = step.freeFloatingInfo.id,
            taggingInfo = TaggingInfo(step.mode.mode, true),
            brandId = operator?.id
        )
        // Receives both the raw step actions and their converted form, which carries the vehicle
        // id, a tagging for the step's mode and the operator id.
        setActionsButtons(
            primaryButton,
            primaryProgress,
            secondaryButton,
            infoView,
            this.searchView,
            step.actions,
            actions,
            fragment,
            operator?.primaryColor,
            timelineListener,
            moreInfoClickZone
        )

        // The blocks collected above are inflated into the cleared flow layout with the fragment's
        // inflater.
        items.inflate(flowLayoutBlocks, fragment.layoutInflater)

        // -- Notes
        addNotes(step.notes, itemView, operator?.primaryColor)
    }

    /**
     * Sets the duration, the intermediate-steps label and expandable list, and the map button.
     * Every branch sets visibility or listeners explicitly so that a recycled row carries no state
     * from another step.
     */
    private fun setupTimelineIndications(
        step: FreeFloatingVehicleStep,
        fragment: NavigationFragment,
        timelineStates: TimelineStates,
        stepOverflow: ImageView,
        timelineListener: RoadmapV2TimelineListener?
    ) {
        // A duration of 0 or less hides the divider between stops and duration and clears the
        // duration; any positive value, for example 300 seconds, shows it and writes the formatted
        // duration.
        if (step.timelineDurationInSec <= 0) {
            timelineStepStopsAndDurationLayout.showDividers = LinearLayout.SHOW_DIVIDER_NONE
            stepDuration.text = null
        } else {
            timelineStepStopsAndDurationLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            stepDuration.text = TimelineViewHolderHelper.formatDuration(
                step.timelineDurationInSec,
                fragment.resources
            )
        }

        val intermediateStepsLabel = step.getTimelineIntermediateStepsLabel(fragment.context)
        // A null or empty label hides the whole label layout.
        if (TextUtils.isEmpty(intermediateStepsLabel)) {
            stepIntermediateStepsLabelLayout.visibility = View.GONE
        } else {
            stepIntermediateStepsLabelLayout.visibility = View.VISIBLE
            stepIntermediateStepsLabelText.text = intermediateStepsLabel
            // Only walking steps get the walking word in the spoken description; every other mode
            // appends the before-arrival text.
            if (step.mode == Modes.WALK) {
                stepIntermediateStepsLabelText.contentDescription = "$intermediateStepsLabel ${fragment.resources.getString(com.calberio.core.R.string.walking)}"
            }
            else {
                stepIntermediateStepsLabelText.contentDescription = "$intermediateStepsLabel ${fragment.resources.getString(com.calberio.core.R.string.before_arrival)}"
            }

        }

        // Without intermediate steps, the click listener is cleared too, so a recycled row cannot
        // toggle a panel that belonged to another step.
        if (!step.hasTimelineIntermediateSteps()) {
            stepIntermediateStepsLayout.visibility = View.GONE
            stepIntermediateStepsLabelArrow.visibility = View.GONE
            stepIntermediateStepsLabelLayout.setOnClickListener(null)
        } else {
            stepIntermediateStepsLayout.visibility = View.VISIBLE
            stepIntermediateStepsLabelArrow.visibility = View.VISIBLE
            // Expansion is read per adapter position and defaults to collapsed when nothing has
            // been stored.
            val intermediateStepsExpanded = timelineStates.getStateBoolean(
                adapterPosition,
                "intermediate_steps_expanded",
                false
            )
            stepIntermediateStepsLayout.populateView(
                step,
                step.indications,
                intermediateStepsExpanded,
                stepIntermediateStepsLabelArrow
            )

            // The holder is captured so the click reads adapterPosition when the click happens,
            // not the position at bind time.
            val holder = this
            stepIntermediateStepsLabelLayout.setOnClickListener {
                holder.stepIntermediateStepsLayout.toggleIntermediateStepsPanel()
                // Besides toggling the panel on screen, the change is recorded in TimelineStates,
                // which is where the next bind at this position reads its expansion state.
                timelineStates.toggleStateBoolean(
                    holder.adapterPosition,
                    "intermediate_steps_expanded",
                    intermediateStepsExpanded
                )
            }
        }

        // The overflow view always becomes a map button; with a null listener its click does
        // nothing.
        stepOverflow.setImageResource(R.drawable.ic_roadmap_map)
        stepOverflow.contentDescription = fragment.resources.getString(com.calberio.core.R.string.show_step)
        stepOverflow.setOnClickListener { timelineListener?.seeStepOnMap(step) }
    }

    /**
     * Builds the header from the departure hour and the origin's name and city, which are passed
     * as null when the step has no origin.
     */
    private fun getHeaderTitle(step: Step) =
        step.run {
            TimelineViewHolderHelper.getDepartureInfos(
                departureHour,
                from?.name,
                from?.city,
                stepHeaderTitle.context
            )
        }
}
