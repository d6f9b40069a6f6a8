/*
 * Shows an on-demand transport step as a row in the roadmap timeline. bindView fills the header
 * and the operator name and icon. It shows a comment with clickable links and the expandable
 * information panel. It also wires the booking action buttons, the map button and the notes. The
 * booking-duration and price info blocks are gathered into one list during the bind and inflated
 * into the flow layout only after both have been considered. The flow layout is emptied at the
 * start of each bind. The action buttons get both the step's raw actions and a version converted
 * with the step's start and end places.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.tod

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.inflate
import com.calberio.core.util.LineIconLoader
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.databinding.RoadmapV2TimelineItemTodStepViewBinding
import com.`is`.android.domain.trip.results.step.TODStep
import com.`is`.android.sharedextensions.linkifyHtml
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.sharedextensions.toIso8601ExpandedString
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

class TimelineTODViewHolder(
    parent: ViewGroup,
    val appNetworkManager: AppNetworkManager,
    composeViewModel: ComposeViewModel,
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_tod_step_view, parent, false),
    composeViewModel
) {
    /**
     * The binding wraps the already inflated itemView rather than inflating again.
     */
    private var binding: RoadmapV2TimelineItemTodStepViewBinding =
        RoadmapV2TimelineItemTodStepViewBinding.bind(itemView)

    override fun getDeparturePointYAnchorView(): View = binding.stepHeaderTitle

    fun bindView(
        fragment: NavigationFragment,
        step: TODStep,
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        tagManager: SDKTagManager
    ) {
        // The header text depends on whether the base class currently shows PMR icons.
        binding.stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(
            step,
            showPMRIcons,
            binding.stepHeaderTitle.context
        )

        binding.textOperator.text = step.line.lname

        // The line icon uses the line's image data, and its colours are parsed with white as the
        // fallback when a colour cannot be read.
        LineIconLoader.getInstance().loadLineDrawable(
            context = itemView.context,
            lineId = step.line.id,
            imageTimestamp = step.line.imageTimestamp,
            imageName = step.line.imageName,
            backgroundColor = step.line.coloururl.parseColor(default = Color.WHITE),
            textColor = step.line.textcoloururl.parseColor(default = Color.WHITE),
            name = step.line.sname,
            imageView = binding.imageOperator
        )

        // The flow layout must be emptied here, because the blocks are added again on every bind.
        // Otherwise a reused row would pile up duplicate blocks.
        binding.flowLayoutBlocks.removeAllViews()
        val blocks = mutableListOf<DetailViewInfo.InfoBlock>()

        // A booking duration of 0 is treated like null, so no block appears. A value of 15 becomes
        // a block whose text comes from formatDurationToDisplay(15L).
        step.bookingDuration?.let {
            if (it == 0) {
                null
            } else {
                it
            }
        }?.let { duration ->
            blocks.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.proximity_todzone_indicator_booking_duration),
                    value = StringResource(
                        CoreFormatTools.formatDurationToDisplay(duration.toLong(), fragment.resources)
                            .toString()
                    ),
                    valueColor = ColorResource(com.calberio.design.R.color.black)
                )
            )
        }
        // The comment view is hidden when the comment is null or blank and shown otherwise.
        binding.commentTextView.run {
            visibility = if (step.comment.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        // LinkMovementMethod makes the links in the linkified HTML respond to taps.
        binding.commentTextView.movementMethod = LinkMovementMethod.getInstance()
        binding.commentTextView.text = step.comment?.linkifyHtml()

        // The step's adapter position is passed in, and no company-page callback or contact helper
        // is given.
        binding.stepTodInformationsExpandable.populateView(
            step = step,
            timelineStates = timelineStates,
            adapterPos = adapterPosition,
            tagManager = tagManager,
            patternViewFactory = null,
            activity = null
        )
        // Clipping to the background outline makes the panel's children follow the shape of its
        // background.
        binding.stepTodInformationsExpandable.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.stepTodInformationsExpandable.clipToOutline = true

        // A price block is added only when getPriceValue returns a value. It comes after the
        // duration block, so blocks show duration first, then price.
        getPriceValue(fragment.resources, step.cost)?.let { price ->
            blocks.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.free_floating_vehicle_price),
                    value = StringResource(price),
                    valueColor = ColorResource(R.color.roadmap_v2_timeline_price_color),
                )
            )
        }

        // The start and end places are wrapped as Poi values for the action conversion below.
        val place1 = Poi(
            name = step.from.name,
            latLng = LatLng(step.from.lat, step.from.lon),
            id = step.from.id
        )
        val place2 = Poi(
            name = step.to.name,
            latLng = LatLng(step.to.lat, step.to.lon),
            id = step.to.id
        )

        // actions stays null when the step has no actions. The departure time is the booking date
        // in ISO 8601 form when one exists, otherwise the step's own departure.
        val actions =
            step.actions?.toPlaceTypeAction(
                parentId = step.line.id,
                poi = place1,
                destinationPoi = place2,
                date = step.bookingDate?.toIso8601ExpandedString() ?: step.departure,
                isArrival = step.isArrival
            )

        setActionsButtons(
            primaryButton = binding.primaryButton,
            primaryProgress = binding.primaryProgress,
            secondaryButton = binding.buttonSecondaryAction,
            infoView = binding.moreInfoButton,
            actions = step.actions,
            primaryPlaceTypeActions = actions,
            timelineFragment = fragment,
            timelineListener = timelineListener,
            moreInfoClickZone = binding.moreInfoClickZone
        )

        // The blocks are inflated only now, once every block has been added.
        blocks.inflate(binding.flowLayoutBlocks, fragment.layoutInflater)

        binding.seeMap.setImageResource(R.drawable.ic_roadmap_map)
        binding.seeMap.setOnClickListener {
            timelineListener.seeStepOnMap(step)
        }

        // Notes are drawn using the line's colour string.
        addNotes(step.notes, itemView, step.line.coloururl)
    }
}
