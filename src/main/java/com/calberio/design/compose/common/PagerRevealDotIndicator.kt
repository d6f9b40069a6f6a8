/*
 * Draws a row of page dots that grow, change color and gain an outline ring as the pager scrolls
 * toward them. The public composable works out each dot's signed distance from the fractional
 * scroll position and passes it to a private per-dot composable. That composable clamps the
 * distance to 0..1, drives animated color, fill size and ring size from it, and draws both circles
 * on a canvas.
 */
package com.calberio.design.compose.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.PreviewInstantTheme
import kotlin.math.abs
import kotlin.math.min

/**
 * currentPage plus currentPageOffset gives a fractional position, so currentPage 1 with offset 0.2
 * is position 1.2. A count of zero or less leaves the row empty.
 */
@Composable
fun PagerRevealDotIndicator(
        count: Int,
        currentPage: Int,
        currentPageOffset: Float,
        modifier: Modifier = Modifier,
        selectedColor: Color = MaterialTheme.colors.primary,
        unselectedColor: Color = MaterialTheme.colors.primary.copy(alpha = 0.3f),
        unselectedSize: Dp = 9.dp,
        selectedSize: Dp = 13.dp,
        outlineSize: Dp = 18.dp,
        strokeWidth: Dp = 1.dp,
        spacing: Dp = 4.dp,
) {
    Row(
            modifier = modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
    ) {
        for (i in 0 until count) {
            // The distance is signed: at position 1.2, dot 0 gets -1.2, dot 1 gets -0.2 and dot 2
            // gets 0.8. Only its absolute value is used further on.
            RevealDotIndicatorView(
                    distance = i - (currentPage + currentPageOffset),
                    unselectedSize = unselectedSize,
                    selectedSize = selectedSize,
                    outlineSize = outlineSize,
                    strokeWidth = strokeWidth,
                    selectedColor = selectedColor,
                    unselectedColor = unselectedColor,
            )
        }
    }
}

@Composable
private fun RevealDotIndicatorView(
        distance: Float,
        unselectedSize: Dp,
        selectedSize: Dp,
        outlineSize: Dp,
        strokeWidth: Dp,
        selectedColor: Color,
        unselectedColor: Color,
        modifier: Modifier = Modifier,
) {
    // 0 when this dot is the current page, 1 when it is a full page or more away
    val interpolatedDistance = min(abs(distance), 1f)
    // The target color flips at the halfway mark and then fades over 300 ms, so at position 1.2
    // only dot 1, which is 0.2 away, aims for selectedColor.
    val animatedCircleColor by animateColorAsState(
            targetValue = if (interpolatedDistance <= .5f) selectedColor else unselectedColor,
            animationSpec = tween(durationMillis = 300),
            label = "animateColorAsStateAnimation",
    )

    // This is a linear blend: with the default 9 dp and 13 dp, a dot 0.2 away aims for 9 + 4 × 0.8
    // = 12.2 dp.
    val animatedCircleSize by animateDpAsState(
            targetValue = unselectedSize + ((selectedSize - unselectedSize) * (1 - interpolatedDistance)),
            label = "animateDpAsStateAnimation",
    )
    // The ring grows out of the animated fill size, so on far dots it lies on the fill's edge. At
    // distance 0 it aims for outlineSize minus strokeWidth, which keeps the whole stroke inside
    // the canvas.
    val animatedOutlineSize by animateDpAsState(
            targetValue = animatedCircleSize +
                    ((outlineSize - strokeWidth - animatedCircleSize) * (1 - interpolatedDistance)),
            label = "animateDpAsStateAnimation",
    )
    // The canvas is always outlineSize square, so the row's width stays fixed while dots animate,
    // and both circles are centered in it.
    Canvas(modifier = modifier.size(outlineSize)) {
        drawCircle(
                color = animatedCircleColor,
                radius = animatedCircleSize.toPx() / 2f,
        )
        // The stroke is centered on the radius, so half of its width falls outside that radius.
        drawCircle(
                color = animatedCircleColor,
                radius = animatedOutlineSize.toPx() / 2f,
                style = Stroke(width = strokeWidth.toPx()),
        )
    }
}

@Preview
@Composable
fun RevealDotIndicatorPreview() = PreviewInstantTheme {
    // The fractional offset shows an in-between state, with dot 1 mostly selected.
    PagerRevealDotIndicator(count = 4, currentPage = 1, currentPageOffset = 0.2f)
}
