/*
 * Derives a fading alpha from a value moving between two thresholds and animates to it.
 */
package com.calberio.design.compose.utils

import androidx.annotation.FloatRange
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun generateFloatAlphaState(
    value: Float,
    @FloatRange(from = 0.0, to = 1.0) from: Float,
    @FloatRange(from = 0.0, to = 1.0) to: Float,
    label: String
): State<Float> {

    // Alpha falls linearly from 1 at from to 0 at to: with from 0.2, to 0.6 and value 0.4 the
    // target is 0.5; equal bounds make the range empty, so there is no division by zero.
    val target = when {
        value < from -> 1F
        value in from..<to -> 1F - ((value - from) / (to - from))
        else -> 0F
    }
    return animateFloatAsState(
        targetValue = target,
        animationSpec =
        tween(
            durationMillis = 50,
            easing = FastOutLinearInEasing,
        ),
        label = label,
    )
}
