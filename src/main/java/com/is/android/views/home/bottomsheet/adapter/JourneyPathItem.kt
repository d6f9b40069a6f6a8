/*
 * One entry of a journey's path as the home list draws it in a flow of small views
 * (toModeLineSectionsList builds the sequence, inflate draws it): a text, a dot between two
 * groups of modes, a mode icon, an operator's logo, a line badge with its disruption mark, or the
 * "..." badge when entries were cut off.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import androidx.annotation.DrawableRes
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes

sealed class JourneyPathItem {
    data class Text(val text: String) : JourneyPathItem()

    class Divider : JourneyPathItem()

    data class ModeIcon(val mode: Modes) : JourneyPathItem()

    data class Operator(val operatorIconUrl: String) : JourneyPathItem()

    data class LineItem(val line: Line, val showDisruption: Boolean, @DrawableRes val disruptionImageRes: Int) : JourneyPathItem()

    class ShowMore : JourneyPathItem()
}
