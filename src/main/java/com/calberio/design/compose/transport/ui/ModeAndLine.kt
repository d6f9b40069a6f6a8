/*
 * Draws a transport mode icon and its line badge side by side in one row, with the mode first and
 * the line after a fixed gap. The caller's modifier applies only to the row. Every styling,
 * disruption and selection argument is passed unchanged to Line.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.design.compose.util.onColor
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.toFuture

/**
 * contentColor defaults to onColor of the given color, so the badge text follows the line color
 * unless the caller sets it.
 */
@Composable
fun ModeAndLine(
    mode: Modes,
    color: Color,
    number: String,
    name: String?,
    modifier: Modifier = Modifier,
    contentColor: Color = onColor(color),
    category: DisruptionCategory? = null,
    criticity: DisruptionCriticity? = null,
    options: LineIconOptions? = null,
    shape: Shape = CircleShape,
    selected: Boolean = true
) {
    // Top alignment keeps both items on the row's top edge when their heights differ.
    Row(modifier, Arrangement.Start, Alignment.Top) {
        Mode(mode.toFuture())
        // The fixed 2.dp gap is the only space between the mode icon and the line badge.
        Spacer(Modifier.width(2.dp))
        // The line keeps its own default modifier
        Line(
            color,
            number,
            name,
            textColor = contentColor,
            category = category,
            criticity = criticity,
            options = options,
            shape = shape,
            keepConstantParentSize = selected
        )
    }
}
