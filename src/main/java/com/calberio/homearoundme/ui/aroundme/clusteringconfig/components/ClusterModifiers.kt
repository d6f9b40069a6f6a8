/*
 * Small drawing helpers of the clustering editor: the thin rounded border of a read-only value
 * box, and the blink of a card's border (the primary colour fading in and out a few times).
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

fun Modifier.textFieldBorder(): Modifier = composed {
    border(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
        .padding(horizontal = 8.dp, vertical = 6.dp)
}

suspend fun Animatable<Color, AnimationVector4D>.borderBlinkEffect(color: Color) {
    repeat(BLINKS) {
        animateTo(color, tween(BLINK_MILLIS))
        animateTo(Color.Transparent, tween(BLINK_MILLIS))
    }
}

private const val BLINKS = 3
private const val BLINK_MILLIS = 300
