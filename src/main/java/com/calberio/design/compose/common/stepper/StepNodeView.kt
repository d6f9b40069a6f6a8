/*
 * Draws one node of a vertical stepper: a filled, outlined circle holding either a tinted icon or
 * centred text, with an optional connector line below it, and places the caller's content to the
 * right of the circle. The circle and line are painted behind the Box, so the node's size comes
 * from the content alone. The content's modifier reserves the circle's width and height and adds
 * bottom space on every position except LAST.
 */
package com.calberio.design.compose.common.stepper

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.util.spacings

@Composable
fun StepNodeView(
    position: StepNodePosition,
    circleParameters: CircleParameters,
    lineParameters: LineParameters? = null,
    spacing: Dp = MaterialTheme.spacings.medium,
    lineHeight: Dp = 35.dp,
    content: @Composable BoxScope.(modifier: Modifier) -> Unit,
) {
    val icon = circleParameters.icon
    val painter = icon?.let { painterResource(it) }

    val text = circleParameters.text
    val annotatedString = text?.let {
        val spanStyle = MaterialTheme.typography.h6
            .copy(color = circleParameters.iconColor)
            .toSpanStyle()
        remember(it, spanStyle) { AnnotatedString(it, spanStyle) }
    }
    val measurer = rememberTextMeasurer()
    // The text is measured once per annotated string; the result is used only to centre the text
    // inside the circle.
    val textLayoutResult = annotatedString?.let { remember(it) { measurer.measure(it) } }

    Box(
        modifier = Modifier
            .wrapContentSize()
            .drawBehind {
                // This holds the full circle radius in pixels: at radius 12.dp and density 2 it is
                // 24px, so the circle is centred at (24, 24) and spans 0 to 48.
                val halfRadiusPx = circleParameters.radius.toPx()

                lineParameters?.also {
                    // The line runs from the circle's bottom edge (twice the radius) to the bottom
                    // of the Box. It is drawn before the circles so they cover its upper end.
                    drawLine(
                        color = lineParameters.color,
                        start = Offset(halfRadiusPx, halfRadiusPx * 2),
                        end = Offset(halfRadiusPx, this.size.height),
                        strokeWidth = lineParameters.strokeWidth.toPx()
                    )
                }

                drawCircle(
                    color = circleParameters.backgroundColor,
                    radius = halfRadiusPx,
                    center = Offset(halfRadiusPx, halfRadiusPx)
                )

                val strokeWidthPx = circleParameters.strokeWidth.toPx()

                // A stroke is centred on its path, so the radius shrinks by half the stroke width
                // to keep the outline inside the fill. With a 24px radius and a 4px stroke, the
                // path is at 22px and the ink spans 20 to 24.
                drawCircle(
                    color = circleParameters.strokeColor,
                    radius = halfRadiusPx - strokeWidthPx / 2,
                    center = Offset(halfRadiusPx, halfRadiusPx),
                    style = Stroke(width = circleParameters.strokeWidth.toPx()),
                )

                // An icon takes precedence: text is drawn only when no icon is given.
                if (painter != null) {
                    withTransform({
                        // This shifts the painter so its intrinsic size is centred on the circle.
                        // It is drawn at that size, not scaled to fit the circle.
                        translate(
                            halfRadiusPx - painter.intrinsicSize.width / 2,
                            halfRadiusPx - painter.intrinsicSize.height / 2
                        )
                    }) {
                        with(painter) {
                            draw(
                                size = painter.intrinsicSize,
                                colorFilter = ColorFilter.tint(circleParameters.iconColor)
                            )
                        }
                    }
                } else {
                    if (annotatedString != null && textLayoutResult != null) {
                        // Offsetting by half the measured width and height centres the text on the
                        // circle's centre.
                        drawText(
                            textMeasurer = measurer,
                            text = annotatedString,
                            topLeft = Offset(
                                halfRadiusPx - textLayoutResult.size.width / 2f,
                                halfRadiusPx - textLayoutResult.size.height / 2f
                            )
                        )
                    }
                }
            }
    ) {
        // The start padding clears the circle's diameter plus the spacing, and the minimum height
        // keeps the whole circle inside the Box.
        content(
            Modifier
                .defaultMinSize(
                    minHeight = circleParameters.radius * 2
                )
                .padding(
                    start = circleParameters.radius * 2 + spacing,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = if (position != StepNodePosition.LAST) {
                        // This extra bottom space makes the Box taller than its content, which
                        // leaves room for the connector line to continue below. The LAST node has
                        // no next node, so it gets none.
                        lineHeight
                    } else {
                        0.dp
                    }
                )
        )
    }
}
