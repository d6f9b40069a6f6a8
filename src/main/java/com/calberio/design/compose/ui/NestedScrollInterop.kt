/*
 * Helpers of ViewInteropNestedScrollConnection: the View axis a Compose delta scrolls on, the View
 * input type of a Compose scroll source, the conversion of the parent's consumed pixels back to a
 * Compose Offset (sign flipped back, never more than was available), and the remembered
 * connection for the composition's host view.
 */
package com.calberio.design.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import kotlin.math.abs

/**
 * Vertical when the delta has any y part, horizontal when it only has an x part, none otherwise.
 * For example Offset(3f, 0f) is horizontal and Offset(3f, 1f) vertical.
 */
internal fun guessScrollAxis(delta: Offset): Int {
    var axes = ViewCompat.SCROLL_AXIS_NONE
    if (abs(delta.x) >= 0.5f) axes = axes or ViewCompat.SCROLL_AXIS_HORIZONTAL
    if (abs(delta.y) >= 0.5f) axes = axes or ViewCompat.SCROLL_AXIS_VERTICAL
    return if (axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0) ViewCompat.SCROLL_AXIS_VERTICAL else axes
}

/**
 * Drags are touch scrolls; flings and wheel or side-channel scrolls are non-touch.
 */
internal fun NestedScrollSource.toViewType(): Int =
    if (this == NestedScrollSource.UserInput) ViewCompat.TYPE_TOUCH else ViewCompat.TYPE_NON_TOUCH

/**
 * Turns the parent's consumed [x, y] (View sign) into the Compose offset consumed, each axis
 * clamped to what was available so the child is never asked to give back more than it offered.
 */
internal fun IntArray.toOffset(available: Offset): Offset {
    val x = clampTo(-this[0].toFloat(), available.x)
    val y = clampTo(-this[1].toFloat(), available.y)
    return Offset(x, y)
}

private fun clampTo(consumed: Float, available: Float): Float =
    if (available >= 0f) consumed.coerceIn(0f, available) else consumed.coerceIn(available, 0f)

@Composable
fun rememberViewInteropNestedScrollConnection(): NestedScrollConnection {
    val view = LocalView.current
    return remember(view) { ViewInteropNestedScrollConnection(view) }
}
