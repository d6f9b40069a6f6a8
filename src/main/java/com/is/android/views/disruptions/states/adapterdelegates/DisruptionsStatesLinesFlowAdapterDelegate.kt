/*
 * Shows a block of line badges flowing over as many rows as they need, each with the icon of its
 * most severe disruption of the period (the "traffic valid" icon when none). A tapped badge is
 * handed to the listener.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.ui.LineIconViewV2
import com.calberio.instantbase.model.disruptions.getDrawable
import com.calberio.instantbase.model.line.Line
import com.google.android.flexbox.FlexboxLayout
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesFlowAdapterItem

/**
 * Renders DisruptionsStatesLinesFlowAdapterItem rows of the traffic-state list. isForViewType
 * claims those rows, and onCreateViewHolder inflates a row whose root is cast to FlexboxLayout.
 * onBindViewHolder then fills that layout with one inflated badge per
 * DisruptionsStatesLineDisruption, in the item's order. The holder keeps nothing but the layout,
 * so each bind rebuilds every badge from the item, and payloads are ignored.
 */
class DisruptionsStatesLinesFlowAdapterDelegate(
    private val layoutInflater: LayoutInflater,
    private val onLineClickListener: OnLineClickListener,
) : AbsListItemAdapterDelegate<DisruptionsStatesLinesFlowAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesLinesFlowAdapterDelegate.LinesFlowHolder>() {

    interface OnLineClickListener {
        fun onBoardLineClicked(line: Line)
    }

    override fun isForViewType(item: DisruptionsStatesAdapterInterface, items: List<DisruptionsStatesAdapterInterface>, position: Int) =
        item is DisruptionsStatesLinesFlowAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        LinesFlowHolder(layoutInflater.inflate(R.layout.disruptions_states_lines_flow_item, parent, false) as FlexboxLayout)

    override fun onBindViewHolder(item: DisruptionsStatesLinesFlowAdapterItem, viewHolder: LinesFlowHolder, payloads: List<Any>) {
        val flow = viewHolder.flow
        // Holders are recycled, so badges from the row bound before would otherwise stay and the
        // new ones would be appended after them. An item with no lines leaves the flow empty.
        flow.removeAllViews()
        item.lines.forEach { lineDisruption ->
            val line = lineDisruption.line
            // The flow is given as parent so the badge's layout params are resolved for
            // FlexboxLayout. The badge is not attached here; addView at the end of the loop
            // attaches it.
            val badge = layoutInflater.inflate(R.layout.disruptions_states_lines_flow_line_item, flow, false)
            // A null line id or short name is passed as an empty string.
            badge.findViewById<LineIconViewV2>(R.id.line_icon_view).build(
                line.id.orEmpty(), line.getLineColor(), line.getTextLineColor(), line.sname.orEmpty(), line.imageTimestamp, line.imageName
            )
            val disruption = lineDisruption.disruption
            badge.findViewById<ImageView>(R.id.disruption_icon)
                .setImageResource(disruption?.getDrawable() ?: com.calberio.design.R.drawable.ic_valid)
            // The spoken label for a disrupted line takes the short name and the disruption title,
            // with a null title read as empty. A line without a disruption gets only its short
            // name.
            badge.contentDescription = if (disruption != null) {
                flow.context.getString(R.string.disruptions_board_line_disrupted, line.sname.orEmpty(), disruption.title.orEmpty())
            } else {
                flow.context.getString(R.string.disruptions_board_line_valid, line.sname.orEmpty())
            }
            // The lambda captures this iteration's line, so each badge reports its own line.
            badge.setOnClickListener { onLineClickListener.onBoardLineClicked(line) }
            flow.addView(badge)
        }
    }

    class LinesFlowHolder(val flow: FlexboxLayout) : RecyclerView.ViewHolder(flow)
}
