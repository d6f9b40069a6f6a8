/*
 * Turns a list of mode-and-line items into a flat sequence of JourneyPathItem entries, then
 * renders that sequence as child views of a FlowLayout. toModeLineSectionsList decides what
 * appears and in what order: optional text, then a divider and a mode or operator icon each time
 * the mode changes, then the line badge with its disruption state, and finally a show-more marker
 * when items were cut off. inflate then rebuilds the layout from scratch, turning each entry into
 * one view. Build the list first and pass its result to inflate.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import coil.Coil
import coil.request.ImageRequest

import com.calberio.core.R
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.data.transport.getModeName
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.core.util.LineIconLoader
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.components.layouts.modeline.ModeLineItem
import com.`is`.android.databinding.JourneyItemLineBinding
import com.`is`.android.databinding.JourneyItemModeBinding
import com.`is`.android.databinding.ModesLinesFlowLayoutTextViewBinding
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.sharedextensions.dp2px

import kotlin.math.min

import org.apmem.tools.layouts.FlowLayout

fun List<ModeLineItem>.toModeLineSectionsList(
    shouldShowMore: Boolean,
    maxItemsToShow: Int,
    operators: Map<String, AppNetwork.Operator> = emptyMap(),
): List<JourneyPathItem> {
    val modeLineSections = mutableListOf<JourneyPathItem>()
    // Capping at the list size keeps subList in bounds: 5 items with maxItemsToShow 3 gives 3. A
    // zero or negative limit returns an empty list, with no ShowMore even when shouldShowMore is
    // set.
    val maxSize = min(this.size, maxItemsToShow)
    if (maxSize <= 0) return modeLineSections

    // Because this starts as null, a first item whose mode is also null does not count as a mode
    // change, so it gets no leading icon.
    var previousMode: Modes? = null

    this.subList(0, maxSize).forEach { sectionItem: ModeLineItem ->
        // Text
        if (!sectionItem.text.isNullOrEmpty()) {
            modeLineSections.add(JourneyPathItem.Text(text = sectionItem.text))
        }
        // Line
        val shouldAddLine = sectionItem.line

        // Divider, then mode or operator icon, each time the mode changes
        val isFirstOccurrence = previousMode != sectionItem.mode
        val shouldAddLeadingModeOrOperator = isFirstOccurrence
        if (shouldAddLeadingModeOrOperator) {
            // A divider only separates groups and never opens the list. Text entries count toward
            // the size, so a divider can follow a text.
            if (modeLineSections.size > 0) {
                modeLineSections.add(JourneyPathItem.Divider())
            }
            // The operator logo is used when there is no mode or an operatorId is set; otherwise
            // the mode icon is shown. If the map has no logo for that id, the group gets only its
            // divider.
            val operatorIconUrl = if (sectionItem.mode == null || !sectionItem.operatorId.isNullOrEmpty()) {
                operators[sectionItem.operatorId]?.logoUrl
            } else {
                // The else branch runs only when mode is non-null.
                modeLineSections.add(JourneyPathItem.ModeIcon(mode = sectionItem.mode!!))
                null
            }
            operatorIconUrl?.let {
                modeLineSections.add(JourneyPathItem.Operator(operatorIconUrl = it))
            }
        }
        shouldAddLine?.let { line ->
            val showDisruption = sectionItem.disruption != null
            val disruptionImageRes = sectionItem.disruption?.let {
                DisruptionHelper.getDrawableRes(category = it.category, criticity = it.criticity)
            } ?: R.drawable.ic_medium_disruption
            modeLineSections.add(
                JourneyPathItem.LineItem(
                    line = line,
                    showDisruption = showDisruption,
                    disruptionImageRes = disruptionImageRes
                )
            )
        }
        // Set after every item, so consecutive items with the same mode share one icon. For
        // example, bus, bus, tram gives bus icon, line, line, divider, tram icon, line.
        previousMode = sectionItem.mode
    }

    // This compares against the full size, not maxSize, so the marker appears only when items were
    // actually dropped.
    if (shouldShowMore && this.size > maxItemsToShow) {
        modeLineSections.add(JourneyPathItem.ShowMore())
    }
    return modeLineSections
}

fun List<JourneyPathItem>.inflate(flowLayout: FlowLayout, inflater: LayoutInflater) {
    val context = flowLayout.context
    // Clearing first means repeated calls replace the views instead of adding to them.
    flowLayout.removeAllViews()

    for (item in this) {
        val view = when (item) {
            is JourneyPathItem.LineItem -> JourneyItemLineBinding.inflate(inflater).apply {
                LineIconLoader.getInstance().loadLineDrawable(
                    context,
                    item.line.id,
                    item.line.imageTimestamp,
                    item.line.imageName,
                    item.line.getLineColor(),
                    item.line.getTextLineColor(),
                    item.line.sname,
                    lineIcon
                )
                disruptionIcon.isVisible = item.showDisruption
                disruptionIcon.setImageResource(item.disruptionImageRes)
            }.root.apply {
                // Line badges fill the row height and get 4dp of vertical margin.
                layoutParams = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    setMargins(0, context.dp2px(4), 0, context.dp2px(4))
                }
            }
            is JourneyPathItem.Operator -> JourneyItemModeBinding.inflate(inflater).apply {
                modeIcon.apply {
                    // Coil loads the operator logo asynchronously into modeIcon, so the view is
                    // added before its image arrives.
                    Coil.imageLoader(this.context)
                        .enqueue(
                            ImageRequest.Builder(this.context)
                                .data(item.operatorIconUrl)
                                .target(this)
                                .build()
                        )
                }
            }.root
            is JourneyPathItem.Text -> ModesLinesFlowLayoutTextViewBinding.inflate(inflater).root.apply {
                text = item.text
            }
            is JourneyPathItem.Divider -> ImageView(context).apply {
                setImageResource(com.`is`.android.R.drawable.ic_grey_dot)
                layoutParams = FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // The dot gets 8dp of space on each side and is centred within the row height.
                    setMargins(context.dp2px(8), 0, context.dp2px(8), 0)
                    gravity = Gravity.CENTER
                }
            }
            is JourneyPathItem.ModeIcon -> JourneyItemModeBinding.inflate(inflater).apply {
                modeIcon.setImageDrawable(item.mode.getDrawableCircle(root.context))
                // The mode name becomes the content description, so the icon can be read aloud.
                modeIcon.contentDescription = context.getString(item.mode.getModeName()!!)
            }.root
            is JourneyPathItem.ShowMore -> JourneyItemLineBinding.inflate(inflater).apply {
                // Show-more reuses the line layout with a dark grey "..." badge, and its
                // disruption icon is always hidden.
                lineIcon.setImageDrawable(LineIconLoader.getInstance().getLineCustomDrawable(context, ContextCompat.getColor(context, com.calberio.design.R.color.grey_dark), Color.WHITE, "..."))
                disruptionIcon.isVisible = false
            }.root
        }
        flowLayout.addView(view)
    }
}
