/*
 * Renders a transit waiting time as styled text, optionally with an animated real-time icon and a
 * rounded border. The Date overload turns a departure date into a string, either a countdown for
 * GREEN or a clock time for BLACK, and passes it to the String overload, which does all the
 * drawing. The String overload checks the alignment first. It then stacks a looping five-frame
 * icon (GREEN only) and the text in one Box, bolds digits or the whole text, and picks colors per
 * WaitingDurationColor. The preview composable shows several color, alignment and border
 * combinations side by side in one row.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.calberio.core.R
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.R as DesignR
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.instantColors
import com.`is`.android.sharedextensions.timeHourMinutes
import java.util.Date

/**
 * A null date renders nothing at all, not even an empty Box, so callers cannot rely on this taking
 * up space.
 */
@Composable
fun WaitingDuration(
    date: Date?,
    color: WaitingDurationColor,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.caption,
    alignment: Alignment = Alignment.CenterStart,
    displayBorder: Boolean = false,
) {
    if (date != null) {
        val value = when (color) {
            WaitingDurationColor.GREEN -> {
                // Both times are cut to whole seconds before subtracting, so sub-second parts are
                // dropped independently on each side.
                val nowInSeconds = Date().time / 1000
                val limitInSeconds = date.time / 1000
                val duration = limitInSeconds - nowInSeconds
                // Past dates clamp to zero: a date 90 s ago gives a duration of -90, which becomes
                // 0 rather than a negative countdown.
                val theDuration = duration.coerceAtLeast(0L)
                // The seconds are formatted only down to minute depth, using the resources of the
                // current composition's context.
                CoreFormatTools.formatDurationToDisplay(theDuration, LocalContext.current.resources, CoreFormatTools.DurationDepth.Minute).toString()
            }
            WaitingDurationColor.BLACK -> {
                // BLACK shows the date's own hour and minute from timeHourMinutes instead of a
                // countdown.
                date.timeHourMinutes()
            }
        }

        // No contentDescription is passed, so the accessibility text defaults to the formatted
        // value.
        WaitingDuration(
            value,
            color,
            modifier,
            textStyle,
            alignment = alignment,
            displayBorder = displayBorder,
        )
    }
}

@Composable
fun WaitingDuration(
    text: String,
    color: WaitingDurationColor,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.caption,
    contentDescription: String = text,
    alignment: Alignment = Alignment.CenterStart,
    displayBorder: Boolean = false,
) {
    // Any other alignment throws IllegalStateException here. The icon's rotation below and the
    // side padding on the text only handle these two values.
    check(alignment == Alignment.CenterEnd || alignment == Alignment.CenterStart) {
        "WaitingDuration alignment can only be CenterEnd or CenterStart"
    }
    // clearAndSetSemantics drops the children's semantics, so accessibility services read only
    // contentDescription; the icon's null description adds nothing.
    Box(
        modifier = modifier.clearAndSetSemantics {
            this.contentDescription = contentDescription
        },
        contentAlignment = alignment
    ) {
        if (color == WaitingDurationColor.GREEN) {
            // The five frames run 3, 2, 1_small, 2, 3, so looping through indices 0 to 4 shrinks
            // the signal and grows it back.
            val painter0 = rememberDrawablePainter(ContextCompat.getDrawable(LocalContext.current, R.drawable.ic_realtime_3))
            val painter1 = rememberDrawablePainter(ContextCompat.getDrawable(LocalContext.current, R.drawable.ic_realtime_2))
            val painter2 = rememberDrawablePainter(ContextCompat.getDrawable(LocalContext.current, R.drawable.ic_realtime_1_small))
            val painter3 = rememberDrawablePainter(ContextCompat.getDrawable(LocalContext.current, R.drawable.ic_realtime_2))
            val painter4 = rememberDrawablePainter(ContextCompat.getDrawable(LocalContext.current, R.drawable.ic_realtime_3))
            // Keyless remember keeps the map built in the first composition, with keys 0 to 4
            // matching every value the animation can produce.
            val painters = remember {
                mapOf(
                    0 to painter0,
                    1 to painter1,
                    2 to painter2,
                    3 to painter3,
                    4 to painter4
                )
            }

            // Steps through the icon frames above in an endless loop
            val infiniteTransition = rememberInfiniteTransition("animationWaitingDuration")
            // The animated Int always stays within 0 to 4, so the map lookup below always finds a
            // painter.
            val animateIcon by infiniteTransition.animateValue(
                initialValue = 0,
                targetValue = 4,
                typeConverter = Int.VectorConverter,
                animationSpec = remember {
                    infiniteRepeatable(
                        animation = keyframes {
                            // One cycle lasts 2100 ms, with frame changes at 1000, 1300, 1800 and
                            // 2100 ms. The first frame holds about a second, then the later frames
                            // follow in 300 to 500 ms steps before the loop restarts.
                            durationMillis = 2100
                            0 at 0
                            1 at 1000
                            2 at 1300
                            3 at 1800
                            4 at 2100
                        }
                    )
                },
                label = "iconAnimationWaitingDuration"
            )

            // getValue throws on a missing key; the animation range and the map keys must stay in
            // step if frames are added or removed.
            Icon(
                painters.getValue(animateIcon), contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .padding(bottom = 16.dp)
                    .graphicsLayer {
                        // CenterStart mirrors the icon around its vertical axis and CenterEnd
                        // draws it unflipped. The else branch cannot be reached after the check
                        // above.
                        rotationY = when (alignment) {
                            Alignment.CenterEnd -> 0f
                            Alignment.CenterStart -> 180f
                            else -> error("invalid alignment")
                        }
                    },
                tint = colorResource(id = DesignR.color.real_time_green)
            )
        }

        val annotatedString = buildAnnotatedString {
            append(text)

            if (color == WaitingDurationColor.GREEN) {
                // GREEN bolds each digit as its own one-character span, so in "12 min" only '1'
                // and '2' are bold.
                for (index in text.indices) {
                    if (text[index].isDigit()) {
                        addStyle(
                            style = SpanStyle(fontWeight = FontWeight.Bold),
                            start = index,
                            end = index + 1
                        )
                    }
                }
            } else {
                // BLACK bolds the whole string; an empty text yields a zero-length span.
                addStyle(
                    style = SpanStyle(fontWeight = FontWeight.Bold),
                    start = 0,
                    end = text.length
                )
            }

        }

        // The GREEN text reuses the icon's tint color, and BLACK takes the theme's light grey.
        val textColor = when (color) {
            WaitingDurationColor.GREEN -> colorResource(id = DesignR.color.real_time_green)
            WaitingDurationColor.BLACK -> MaterialTheme.instantColors.lightGreyText
        }

        // Modifier order sets the layout: the 8 dp top padding sits outside the 2 dp rounded
        // border, and the 8/4 dp padding sits inside it, around the text.
        val borderModifier = if (displayBorder) {
            Modifier
                .padding(top = 8.dp)
                .border(
                    BorderStroke(
                        2.dp,
                        when (color) {
                            // The GREEN border takes a separate border color resource rather than
                            // the text color, while BLACK reuses the grey text color.
                            WaitingDurationColor.GREEN -> colorResource(id = DesignR.color.realtime_view_realtime_border_color)
                            WaitingDurationColor.BLACK -> MaterialTheme.instantColors.lightGreyText
                        }
                    ),
                    RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 8.dp, vertical = 4.dp)
        } else Modifier

        // Only GREEN reserves 16 dp, on the same side as the alignment, which is where the icon is
        // placed in the shared Box; BLACK has no icon and gets no side padding.
        Text(
            annotatedString,
            modifier = Modifier
                .padding(
                    start = if (color == WaitingDurationColor.GREEN && alignment == Alignment.CenterStart) 16.dp else 0.dp,
                    end = if (color == WaitingDurationColor.GREEN && alignment == Alignment.CenterEnd) 16.dp else 0.dp
                )
                .then(borderModifier),
            color = textColor,
            style = textStyle
        )
    }
}

/**
 * Shows sample WaitingDuration variants inside the themed transport list for visual checks.
 */
@Composable
fun WaitingDurationPreview() {
    InstantTheme {
        TransportList {
            item {
                Column {
                    Text(
                        text = "10:34", style = MaterialTheme.typography.h6, modifier = Modifier.padding(
                            start = 8.dp, end = 8.dp,
                            bottom = 8.dp
                        )
                    )
                    // The weighted items share the Row's leftover width, while the unweighted ones
                    // take only their content width.
                    Row {
                        WaitingDuration(
                            text = "01:45",
                            color = WaitingDurationColor.GREEN,
                            alignment = Alignment.CenterEnd,
                            modifier = Modifier
                        )
                        // This item uses the default CenterStart alignment, so its icon is
                        // mirrored and its text is padded on the start side.
                        WaitingDuration(
                            text = "10:45",
                            color = WaitingDurationColor.GREEN,
                            modifier = Modifier.weight(1f),
                            displayBorder = true
                        )
                        WaitingDuration(
                            text = "11:15",
                            color = WaitingDurationColor.GREEN,
                            alignment = Alignment.CenterEnd,
                            modifier = Modifier.weight(1f),
                            displayBorder = true
                        )
                        WaitingDuration(
                            text = "11:15",
                            color = WaitingDurationColor.GREEN,
                            modifier = Modifier,
                            displayBorder = true
                        )
                        // The BLACK sample has no icon and a grey border, for comparison with the
                        // GREEN ones.
                        WaitingDuration(
                            text = "14:45",
                            color = WaitingDurationColor.BLACK,
                            modifier = Modifier,
                            displayBorder = true
                        )
                    }
                }
            }
        }
    }
}
