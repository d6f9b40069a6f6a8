/*
 * Fills one timeline row for a secure bike-park step. It looks up the operator brand by the park's
 * operator id and leaves the operator name, mode and image to the base class's `bindOperatorInfo`.
 * It rebuilds the capacity blocks from the park's stand counts, then wires the action buttons from
 * the park's actions and adds the notes. Every bind clears the flow layout first, so a recycled
 * holder shows only the current step's blocks.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.securebikepark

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
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.type.StringResource
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.SecureBikeParkStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.ncapdevi.fragnav.NavigationFragment

import org.apmem.tools.layouts.FlowLayout

/**
 * Inflates the secure bike-park row layout without attaching it; the owning list attaches it.
 */
class TimelineSecureBikeParkViewHolder(parent: ViewGroup, val appNetworkManager: AppNetworkManager, composeViewModel: ComposeViewModel)
    : TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_secure_bike_park, parent, false),
        composeViewModel
      ) {

    private val operatorText: TextView = itemView.findViewById(R.id.text_operator)
    private val textMode: TextView = itemView.findViewById(R.id.text_mode)
    private val imageStep: ImageView = itemView.findViewById(R.id.image_operator)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)

    private val secondaryButton: MaterialButton = itemView.findViewById(R.id.button_secondary_action)
    private val primaryButton: MaterialButton = itemView.findViewById(R.id.primary_button)
    private val primaryProgress: ProgressBar = itemView.findViewById(R.id.primary_progress)

    private val infoView = itemView.findViewById<ImageView>(R.id.moreInfoButton)
    private val flowLayoutBlocks = itemView.findViewById<FlowLayout>(R.id.flowLayoutBlocks)
    /**
     * An extra click zone that is handed to setActionsButtons alongside the info icon.
     */
    private val moreInfoClickZone: View = itemView.findViewById(R.id.moreInfoClickZone)

    override fun getDeparturePointYAnchorView(): View = stepHeaderTitle

    fun bindItem(
        step: SecureBikeParkStep,
        fragment: NavigationFragment
    ) {
        // This overload takes the whole step instead of separate hour, name and city values.
        stepHeaderTitle.text = TimelineViewHolderHelper.getDepartureInfos(step, stepHeaderTitle.context)

        // The brand is keyed by the park's operator id and is null when that id is not in the
        // network's brand map. bindOperatorInfo receives the possibly null brand.
        val operatorBrand = appNetworkManager.network.brands[step.bikePark.operatorId]
        bindOperatorInfo(operatorBrand, step, textMode, operatorText, imageStep)

        val secureBikePark = step.bikePark

        // Removes blocks left from an earlier bind before the new list is inflated.
        flowLayoutBlocks.removeAllViews()

        // Infos

        val infoBlockList = mutableListOf<InfoBlock>().apply {
            // A value of -1 skips the block; any other value, including 0, is shown through the
            // plural string. For example, 12 renders the secured-count plural for 12.
            if (secureBikePark.secureBikeStands != -1) {
                add(
                    InfoBlock.Default(
                        title = StringResource(com.calberio.core.R.string.capacity),
                        value = StringResource(com.calberio.core.R.plurals.secure_bikes_secured_count, secureBikePark.secureBikeStands),
                    )
                )
            }
            // The covered-stands count follows the same -1 rule as the secured count above.
            if (secureBikePark.coveredBikeStands != -1) {
                add(
                    InfoBlock.Default(
                        title = StringResource(com.calberio.core.R.string.proximity_detail_bikesharingstation_title_stands),
                        value = StringResource(com.calberio.core.R.plurals.secure_bikes_covered_count, secureBikePark.coveredBikeStands),
                    )
                )
            }
        }

        infoBlockList.inflate(flowLayoutBlocks, fragment.layoutInflater)

        // The place actions are converted without operator or tagging arguments. When the park has
        // no actions, both actions and actionPlaces are null.
        setActionsButtons(
            primaryButton = primaryButton,
            primaryProgress = primaryProgress,
            secondaryButton = secondaryButton,
            timelineFragment = fragment,
            infoView = infoView,
            actions = secureBikePark.actions,
            primaryPlaceTypeActions = secureBikePark.actions?.toPlaceTypeAction(),
            moreInfoClickZone = moreInfoClickZone
        )

        // Notes are tinted with the brand colour, or get null when no brand matched.
        addNotes(step.notes, itemView, operatorBrand?.primaryColor)
    }


}
