/*
 * Base of every timeline row drawn on the timeline's vertical line: the row tells where, in the
 * list, the line's point for its departure sits (the middle of the anchor view it names), and,
 * for rows that list stops on the way, where each stop's point sits and how visible it is. The
 * wheelchair icons are shown in titles when the search asked for an accessible journey.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calberio.design.compose.ui.ComposeViewModel

abstract class TimelineBaseStepDecoratableViewHolder(
    itemView: View,
    protected val composeViewModel: ComposeViewModel,
) : RecyclerView.ViewHolder(itemView) {

    /** Whether titles carry the stops' accessibility icons. */
    var showPMRIcons: Boolean = false

    /** The view whose middle is the row's departure point on the timeline. */
    abstract fun getDeparturePointYAnchorView(): View

    fun getDeparturePointY(): Int = TimelineViewHolderHelper.getDeparturePointY(itemView, getDeparturePointYAnchorView())

    /** Y of each stop listed on the way; null for rows without stops. */
    open fun getIntermediatesPointsY(): IntArray? = null

    /** Visibility (0..1) of each of those stops' points; null for rows without stops. */
    open fun getIntermediatesPointsYVisibility(): FloatArray? = null
}
