/*
 * Parameters of a stepper node (StepNodeView): where the node sits in the list, how its circle is
 * drawn (radius, fill, outline, and either a tinted icon or centred text) and how the connector
 * line to the next node is drawn. The Defaults objects build them with the design's sizes:
 * a 12dp circle on the surface colour outlined by the step's tint with a 2dp stroke.
 */
package com.calberio.design.compose.common.stepper

import androidx.annotation.DrawableRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class StepNodePosition { FIRST, MIDDLE, LAST }

@Immutable
data class CircleParameters(
    val radius: Dp,
    val backgroundColor: Color,
    val strokeColor: Color,
    val strokeWidth: Dp,
    val iconColor: Color,
    @DrawableRes val icon: Int? = null,
    val text: String? = null,
)

@Immutable
data class LineParameters(
    val strokeWidth: Dp,
    val color: Color,
)

object CircleParametersDefaults {

    /**
     * The icon is tinted with iconColor; text (shown only without an icon) takes textColor.
     */
    @Composable
    fun circleParameters(
        iconColor: Color,
        textColor: Color = iconColor,
        @DrawableRes icon: Int? = null,
        iconText: String? = null,
        radius: Dp = 12.dp,
        strokeWidth: Dp = 2.dp,
        backgroundColor: Color = MaterialTheme.colors.surface,
    ): CircleParameters = CircleParameters(
        radius = radius,
        backgroundColor = backgroundColor,
        strokeColor = iconColor,
        strokeWidth = strokeWidth,
        iconColor = if (icon != null) iconColor else textColor,
        icon = icon,
        text = iconText,
    )
}

object LineParametersDefaults {
    fun lineParameters(strokeWidth: Dp = 1.dp, color: Color): LineParameters =
        LineParameters(strokeWidth = strokeWidth, color = color)
}
