/*
 * Shows the selected route date as a header button. Its label says whether the time is a departure
 * or an arrival, and its text is either the localized "now" string or the formatted date. Both
 * values are remembered per date, and a null date renders nothing.
 */
package com.calberio.design.compose.route

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calberio.core.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.feature.interop.route.RouteSelectedDate
import com.`is`.android.sharedextensions.toString

import java.util.Calendar

@Composable
fun RouteDateButton(
    date: RouteSelectedDate?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Returning early composes no button, so callers can pass a missing date directly.
    if (date == null) return

    // Every type except ARRIVAL, including NOW, gets the departure label.
    val descriptionType = remember(date) {
        when (date.type) {
            RouteSelectedDate.RouteSelectedDateType.ARRIVAL -> R.string.route_toolbar_arrival_date_label
            else -> R.string.route_toolbar_departure_date_label
        }
    }

    // stringResource is composable, so it is read here rather than inside the non-composable
    // remember block.
    val dateNow = stringResource(R.string.route_now)
    // In the pattern, the quoted 'h' is a literal between hour and minute, so 14:30 appears as
    // 14h30.
    val dateString = remember(date) {
        when (date.type) {
            RouteSelectedDate.RouteSelectedDateType.NOW -> dateNow
            else -> date.date.toString("E d MMM HH'h'mm")
        }
    }

    // maxLines of 2 lets a long formatted date wrap instead of being cut to one line.
    RouteHeaderButton(
        text = dateString,
        label = stringResource(id = descriptionType),
        modifier = modifier,
        maxLines = 2,
        onClick = onClick
    )
}

@InstantDevicePreview
@Composable
private fun RouteDateSelectorPreview() {
    PreviewInstantTheme {
        Row(modifier = Modifier.padding(4.dp)) {
            // The preview shows one button for each date type in a single row, with end padding
            // separating the first two.
            RouteDateButton(
                date = RouteSelectedDate(
                    date = Calendar.getInstance().time,
                    type = RouteSelectedDate.RouteSelectedDateType.DEPARTURE
                ),
                Modifier.padding(end = 4.dp)
            )
            RouteDateButton(
                date = RouteSelectedDate(
                    date = Calendar.getInstance().time,
                    type = RouteSelectedDate.RouteSelectedDateType.NOW
                ),
                Modifier.padding(end = 4.dp)
            )
            RouteDateButton(
                date = RouteSelectedDate(
                    date = Calendar.getInstance().time,
                    type = RouteSelectedDate.RouteSelectedDateType.ARRIVAL
                )
            )
        }
    }
}
