/*
 * Binds a bike-park step row in a trip timeline: header text, operator details, information blocks
 * and action buttons. The constructor inflates the given layout, the fields look up child views
 * once, and bindItem fills them on every bind. The header title doubles as the vertical anchor for
 * the departure point. bindItem needs the hosting NavigationFragment, both for its layout inflater
 * and for the action buttons.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.bikepark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.google.android.material.button.MaterialButton
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.inflate
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.locations.BikePark
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.BikeParkStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment
import org.apmem.tools.layouts.FlowLayout

/**
 * The layout is inflated without attaching it to parent, as RecyclerView requires, and the
 * resulting view is handed to the base holder together with the compose view model.
 */
open class TimelineBikeParkStepViewHolder(
    parent: ViewGroup,
    @LayoutRes layout: Int,
    val appNetworkManager: AppNetworkManager,
    private val composeViewModel: ComposeViewModel
) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context).inflate(layout, parent, false), composeViewModel
) {

    /**
     * Each id must exist in the inflated layout; the views are found once here and reused across
     * binds.
     */
    private val operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private val textMode: TextView = itemView.findViewById(R.id.text_mode)
    private val imageStep: ImageView = itemView.findViewById(R.id.image_operator)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val primaryButton: MaterialButton = itemView.findViewById(R.id.primary_button)
    private val primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)
    private val secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private val infoView: ImageView = itemView.findViewById(R.id.moreInfoButton)
    private val flowLayoutBlocks = itemView.findViewById<FlowLayout>(R.id.flowLayoutBlocks)
    private val moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)

    /**
     * The header title is the view whose position anchors the departure point.
     */
    override fun getDeparturePointYAnchorView(): View {
        return stepHeaderTitle
    }

    fun bindItem(
        step: BikeParkStep,
        fragment: NavigationFragment
    ) {
        // The header shows departure information built by the shared helper from the step and the
        // title's context.
        stepHeaderTitle.text = TimelineViewHolderHelper.getDepartureInfos(step, stepHeaderTitle.context)

        bindOperatorInfo(
            null,
            step,
            textMode,
            operatorText,
            imageStep
        )

        val bikePark = step.bikePark.bikePark
        // Blocks from an earlier bind are removed first; without this a recycled holder would show
        // duplicate blocks.
        flowLayoutBlocks.removeAllViews()
        val blocks = mutableListOf<DetailViewInfo.InfoBlock>()

        // Capacity is shown only when the park does not report NO_CAPACITY. The plural resource
        // takes the capacity as its count, so 1 and 12 can select different wording.
        if (bikePark.capacity != BikePark.NO_CAPACITY) {
            blocks.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.core.R.string.capacity),
                    value = StringResource(
                        com.calberio.core.R.plurals.roadmap_v2_parks_capacity_stand,
                        bikePark.capacity
                    )
                )
            )
        }

        // The blocks are inflated with the fragment's inflater. An empty list, as when capacity is
        // unknown, leaves the flow layout empty.
        blocks.inflate(flowLayoutBlocks, fragment.layoutInflater)

        // The primary button is wired together with the progress bar, secondary button, info icon
        // and click zone from the park's actions. When actions is null, the safe call also makes
        // the reference action null.
        setActionsButtons(
            primaryButton = primaryButton,
            primaryProgress = primaryProgress,
            secondaryButton = secondaryButton,
            infoView = infoView,
            actions = bikePark.actions,
            primaryPlaceTypeActions = bikePark.actions?.toPlaceTypeAction(),
            timelineFragment = fragment,
            moreInfoClickZone = moreInfoClickZone
        )
    }
}
