/*
 * Shows how long until a departure as bold-styled text next to a pulsing realtime icon.
 * RealtimeItem turns an absolute departure timestamp into whole seconds left, clamped at zero, and
 * formats it once per value through CoreFormatTools. RealtimeWaveAnimation stacks two wave
 * drawables and loops their alphas on the same 2400 ms cycle, so the waves appear outward and
 * vanish inward. The preview feeds a departure three minutes ahead.
 */
package com.calberio.design.compose.nextdepartures

import android.text.format.DateUtils
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.compose.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.spacings
import java.util.Date
import kotlin.ranges.coerceAtLeast

/**
 * Length of one keyframe step in milliseconds. Both wave cycles span 8 steps (2400 ms), so
 * changing this scales both animations alike and keeps them in phase.
 */
private const val frameDuration = 300

@Composable
fun RealtimeItem(
    timeMillis: Long,
    modifier: Modifier = Modifier,
) {
    // Remaining time until the departure, in milliseconds then in seconds
    val time = remember(timeMillis) { timeMillis - Date().time }
    // Integer division drops the partial second and a passed departure clamps to 0, e.g. 90500 ms
    // gives 90 and -5000 ms gives 0. Because the value above is keyed on timeMillis only, the
    // countdown is recomputed when a new timestamp arrives, not as the clock moves.
    val duration = remember(time) { (time / DateUtils.SECOND_IN_MILLIS).coerceAtLeast(0) }
    val context = LocalContext.current
    val resources = context.resources
    // Rebuilt on every recomposition but only read when duration changes, since the remember below
    // is keyed on duration alone.
    val boldStyle = SpanStyle(
        fontSize = MaterialTheme.typography.body1.fontSize,
        fontWeight = FontWeight.Bold
    )
    // Caching on duration means the formatted string and its bold span are rebuilt only when the
    // seconds value changes.
    val formattedDuration = remember(duration) {
        CoreFormatTools.formatDurationToDisplayWithSpans(
            timeInSec = duration,
            resources = resources,
            depth = CoreFormatTools.DurationDepth.Minute,
            valueSpan = boldStyle
        )
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.extraSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 12 dp square, separated from the text by the row's extraSmall spacing.
        RealtimeWaveAnimation(
            modifier = Modifier.size(12.dp)
        )
        Text(text = formattedDuration)
    }
}

@Composable
private fun RealtimeWaveAnimation(
    modifier: Modifier = Modifier,
) {
    // First wave is visible from frame 1 to frame 6
    val firstWaveAnimationTransition = rememberInfiniteTransition(label = "RTFirstWaveAlphaAnimation")
    val firstWaveAnimation = remember {
        infiniteRepeatable(
            animation = keyframes {
                // Values are alpha. With 300 ms steps the first wave fades in over 0–300 ms, stays
                // fully visible until 1800 ms, fades out by 2100 ms and stays hidden until the
                // cycle restarts at 2400 ms.
                0f at 0 * frameDuration
                1f at 1 * frameDuration
                1f at 2 * frameDuration
                1f at 3 * frameDuration
                1f at 4 * frameDuration
                1f at 5 * frameDuration
                1f at 6 * frameDuration
                0f at 7 * frameDuration
                0f at 8 * frameDuration
                durationMillis = 8 * frameDuration
            }
        )
    }
    val iconFirstAlpha by firstWaveAnimationTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = firstWaveAnimation,
        label = "iconAnimationWaitingDuration",
    )

    // Second wave is visible from frame 2 to frame 5
    val secondWaveAnimationTransition = rememberInfiniteTransition(label = "RTSecondWaveAlphaAnimation")
    val secondWaveAnimation = remember {
        infiniteRepeatable(
            animation = keyframes {
                // The second wave fades in over 300–600 ms, stays visible until 1500 ms and is
                // gone by 1800 ms. It therefore appears after the first wave and disappears before
                // it.
                0f at 0 * frameDuration
                0f at 1 * frameDuration
                1f at 2 * frameDuration
                1f at 3 * frameDuration
                1f at 4 * frameDuration
                1f at 5 * frameDuration
                0f at 6 * frameDuration
                0f at 7 * frameDuration
                0f at 8 * frameDuration
                durationMillis = 8 * frameDuration
            }
        )
    }
    val iconSecondAlpha by secondWaveAnimationTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = secondWaveAnimation,
        label = "iconAnimationWaitingDuration",
    )

    // Both images share the top-start corner, and the later child draws over the earlier. Each
    // image shows only as much as its animated alpha allows.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(com.calberio.design.compose.R.drawable.ic_realtime_onewave),
            contentDescription = null,
            modifier = Modifier.alpha(iconFirstAlpha)
        )
        Image(
            painter = painterResource(com.calberio.design.compose.R.drawable.ic_realtime_twowaves),
            contentDescription = null,
            modifier = Modifier.alpha(iconSecondAlpha)
        )
    }
}

@Preview
@Composable
private fun RealTimeItemPreview() {
    PreviewInstantTheme {
        // Three minutes from now, so about 180 seconds reach the formatter.
        RealtimeItem(timeMillis = Date().time + 3 * 60 * DateUtils.SECOND_IN_MILLIS)
    }
}
