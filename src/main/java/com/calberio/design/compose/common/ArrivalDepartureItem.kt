/*
 * Renders a departure/arrival pair as two stacked rows, each with a place icon and its text, plus
 * a dashed vertical line drawn on a Canvas overlaid in the same Box to link the two icons. The
 * departure row writes its measured pixel height into startHeight through onSizeChanged, and that
 * state change recomposes the Canvas so its height follows the row. Icons are tinted only when a
 * color is passed, while the line falls back to the theme onSurface colour. Each text gets an
 * accessibility description built from a string resource that embeds the place text.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.calberio.design.R
import com.calberio.core.R as CoreR
import com.calberio.design.compose.ui.PreviewInstantTheme

@Composable
fun ArrivalDepartureItem(
    departureText: String,
    arrivalText: String,
    modifier: Modifier = Modifier,
    color: Color? = null,
    textStyle: TextStyle = LocalTextStyle.current,
    textColor: TextStyle = LocalTextStyle.current
) {
    // Starts at 0, so on the first frame the Canvas is only 10dp tall; once the departure row is
    // measured the state write stretches it. Example: a 60px row at density 2 gives 30dp + 10dp =
    // 40dp.
    var startHeight by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val startFrom = stringResource(CoreR.string.start_from, departureText)
    val arrivalTo = stringResource(CoreR.string.arrival_to, arrivalText)
    // Used only by the dashed line; the icons use the nullable color directly and stay untinted
    // when it is null.
    val fillColor = color ?: MaterialTheme.colors.onSurface
    Box(modifier = modifier) {
        Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
            // The size arrives in pixels after layout, and only the height is kept; the Canvas
            // converts it back to dp with the current density.
            Row(verticalAlignment = Alignment.Top, modifier = Modifier.onSizeChanged { startHeight = it.height }) {
                // Null contentDescription leaves the icon out of accessibility, since the Text
                // semantics carry the meaning.
                Image(
                    painter = painterResource(id = R.drawable.ic_place_departure_outlined),
                    contentDescription = null,
                    modifier = Modifier
                        .width(18.dp)
                        .padding(top = 4.dp),
                    colorFilter = color?.let { ColorFilter.tint(it) }
                )
                // The departure text takes its style from textColor, while the arrival text uses
                // textStyle; both default to LocalTextStyle.current.
                Text(
                    text = departureText,
                    modifier = Modifier
                        .semantics {
                            // Screen readers announce this formatted description in place of the
                            // raw departureText.
                            contentDescription = startFrom
                        },
                    style = textColor
                )
            }
            // This row is not measured, so the line length depends only on the departure row
            // height.
            Row(verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(id = R.drawable.ic_place_arrival),
                    contentDescription = null,
                    modifier = Modifier
                        .width(18.dp)
                        .padding(top = 4.dp),
                    colorFilter = color?.let { ColorFilter.tint(it) }
                )
                Text(
                    text = arrivalText,
                    modifier = Modifier.semantics {
                        contentDescription = arrivalTo
                    },
                    style = textStyle
                )
            }
        }
        // Dashed line linking the departure icon to the arrival icon, sized from the departure row height
        Canvas(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 9.dp, top = 20.dp)
                .height(with(density) { startHeight.toDp() } + 10.dp),
        ) {
            // x = 0 sits at the 9dp start padding, half the 18dp icon width, so the line runs
            // under the icon centres. Offsets, stroke and dash intervals are in pixels: 10px on,
            // 5px off, inset 10px at each end, so an 80px Canvas draws from y = 10 to y = 70.
            drawLine(
                color = fillColor,
                start = Offset(x = 0f, y = 10f),
                end = Offset(x = 0f, y = size.height - 10f),
                strokeWidth = 5f,
                pathEffect = PathEffect.dashPathEffect(intervals = floatArrayOf(10f, 5f), phase = 0f)
            )
        }
    }
}

/**
 * Passes no color, so the icons stay untinted and the line uses the theme onSurface colour.
 */
@DayAndNightPreview
@Composable
private fun ArrivalDepartureItemPreview() {
    PreviewInstantTheme {
        ArrivalDepartureItem(
            departureText = "Place de l'Hôtel de ville",
            arrivalText = "Arthur Ranc"
        )
    }
}

/**
 * Same content as the other preview, rendered under the TAD preview annotation.
 */
@DayAndNightTADPreview
@Composable
private fun ArrivalDepartureItemTADPreview() {
    PreviewInstantTheme {
        ArrivalDepartureItem(
            departureText = "Place de l'Hôtel de ville",
            arrivalText = "Arthur Ranc"
        )
    }
}
