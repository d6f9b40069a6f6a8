/*
 * Binds a timeline step that carries section data and fills its extended-info panel. The panel
 * holds the thermometer bar and, for non-car steps, percentage texts for recommended, normal and
 * discouraged roads. It first runs the base step binding and the notes. It then derives each
 * section's percentage from its distance over the step's total distance and hands the sections to
 * ExtendedInfoThermometer.initData. Steps without sections, and non-car steps whose total is zero,
 * hide the whole panel.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.instantbase.model.trip.results.step.ExtendedInfoStep
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.CarStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder

class TimelineExtendedInfoStepViewHolder(
    parent: ViewGroup, composeViewModel: ComposeViewModel
) : TimelineBasicStepViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.roadmap_v2_timeline_item_extendedinfo_step_view,
        parent, false
    ),
    composeViewModel
) {

    /**
     * Looked up once from the inflated layout; bind only changes their text and visibility.
     */
    private val extendedInfoContainer: ViewGroup = itemView.findViewById(R.id.extendedInfo)
    private val extendedInfoPercent: TextView = itemView.findViewById(R.id.extendedInfoPercent)
    private val extendedInfoText: TextView = itemView.findViewById(R.id.extendedInfoText)
    private val extendedInfoThermometer: ExtendedInfoThermometer =
        itemView.findViewById(R.id.extendedInfoThermo)
    private val routesNormalPercent: TextView =
        itemView.findViewById(R.id.normalRoutesInfoPercent)
    private val routesNormalGroup: Group = itemView.findViewById(R.id.normalInfoGroup)
    private val routesDiscouragedInfoPercent: TextView =
        itemView.findViewById(R.id.discouragedRoutesInfoPercent)
    private val routesDiscouragedInfoGroup: Group =
        itemView.findViewById(R.id.discouragedRoutesInfoGroup)


    fun bind(
        step: ExtendedInfoStep,
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        sdkTagManager: SDKTagManager
    ) {
        // The base class binds the common step fields and notes. The rest of this method only
        // touches the extended-info views.
        super.bindItem(step, timelineStates, timelineListener, sdkTagManager)
        addNotes(step.notes, itemView, null)

        val sectionInfos = step.sectionInfos
        if (sectionInfos != null) {
            // Car steps show only the bar. Both text rows and the normal and discouraged groups
            // are hidden.
            if (step is CarStep) {
                extendedInfoContainer.visibility = View.VISIBLE
                val distances = step.distances
                extendedInfoPercent.visibility = View.GONE
                extendedInfoText.visibility = View.GONE
                routesDiscouragedInfoGroup.visibility = View.GONE
                routesNormalGroup.visibility = View.GONE

                sectionInfos.forEach {
                    // With a zero total the percentages are left as they were instead of being
                    // divided by zero.
                    if (distances.getTotal() > 0) {
                        it.percentage = (it.distance * 100 / distances.getTotal())
                    }
                }
                extendedInfoThermometer.initData(sectionInfos)
            } else {
                val distances = step.distances
                // A zero total would make every percentage below divide by zero, so the panel is
                // hidden instead.
                if (distances.getTotal() == 0) {
                    extendedInfoContainer.visibility = View.GONE
                } else {
                    extendedInfoContainer.visibility = View.VISIBLE
                    extendedInfoPercent.visibility = View.VISIBLE
                    extendedInfoText.visibility = View.VISIBLE
                    // Integer division truncates: 755 recommended out of a total of 1000 gives 755
                    // * 100 / 1000 = 75.
                    extendedInfoPercent.text = itemView.context.getString(
                        com.calberio.core.R.string.extended_info_percent,
                        distances.getRecommendedRoads() * 100 / distances.getTotal()
                    )
                    extendedInfoText.text = itemView.context.resources.getText(
                        com.calberio.core.R.string.extended_info_cyclability_text
                    )

                    // A zero share hides its group rather than showing 0 percent.
                    if (distances.getDiscouragedRoads() > 0) {
                        routesDiscouragedInfoGroup.visibility = View.VISIBLE
                        routesDiscouragedInfoPercent.text = itemView.context.getString(
                            com.calberio.core.R.string.extended_info_percent,
                            distances.getDiscouragedRoads() * 100 / distances.getTotal()
                        )
                    } else {
                        routesDiscouragedInfoGroup.visibility = View.GONE
                    }
                    if (distances.getNormalRoads() > 0) {
                        routesNormalGroup.visibility = View.VISIBLE
                        routesNormalPercent.text = itemView.context.getString(
                            com.calberio.core.R.string.extended_info_percent,
                            distances.getNormalRoads() * 100 / distances.getTotal()
                        )
                    } else {
                        routesNormalGroup.visibility = View.GONE
                    }
                    // Percentages are written into the SectionInfo objects themselves, which the
                    // thermometer reads later in onDraw. For example, a distance of 250 out of
                    // 1000 gives 25.
                    sectionInfos.forEach {
                        it.percentage = (it.distance * 100 / distances.getTotal())
                    }
                    extendedInfoThermometer.initData(sectionInfos)
                }
            }
        } else {
            extendedInfoContainer.visibility = View.GONE
        }
    }
}
