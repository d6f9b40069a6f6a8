/*
 * The line badge as the disruption boards draw it, named by the line's own fields: its colour,
 * short name, image name (the image is loaded when the line has one, else the badge is built from
 * the colour and name), text colour, and the category and criticity of its disruption (the
 * disruption badge at the corner). An outlined badge is drawn as a border in the line's colour with
 * the name in that colour, on no background.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.design.compose.util.onColor

@Composable
fun Line(
    lineColor: Color,
    shortName: String,
    drawableName: String?,
    modifier: Modifier = Modifier,
    textColor: Color = onColor(lineColor),
    shape: Shape = CircleShape,
    disruptionCategory: DisruptionCategory? = null,
    disruptionCriticity: DisruptionCriticity? = null,
    isOutlined: Boolean = false,
) {
    Line(
        color = if (isOutlined) Color.Transparent else lineColor,
        number = shortName,
        lineId = drawableName?.takeIf { it.isNotBlank() },
        modifier = if (isOutlined) modifier.border(1.dp, lineColor, shape) else modifier,
        textColor = if (isOutlined) lineColor else textColor,
        category = disruptionCategory,
        criticity = disruptionCriticity,
        shape = shape,
    )
}
