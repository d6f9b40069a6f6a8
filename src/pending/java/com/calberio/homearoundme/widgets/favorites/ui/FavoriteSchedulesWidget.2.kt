/*
 * Draws one next-departure row for the favourite schedules widget. It shows an optional journey
 * label, a name that fills the remaining width, and a waiting duration coloured by real-time
 * status. Every field is read through a nullable item, so a null item still lays out a row with
 * empty texts.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.design.compose.transport.ui.WaitingDurationColor
import com.calberio.design.compose.transport.ui.WaitingDuration
import com.calberio.design.compose.ui.InstantTheme

/**
 * Each field falls back to an empty string or the default colour, so the row is drawn even when
 * item is null.
 */
@Composable
private fun NextDepartureRowItem(item: FavoriteSchedulesWidget.NextDeparture.Data.Item?) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        item?.vehicleJourneyName?.let {
            if (it.isNotBlank()) Text(text = it + " >")
        }
        // weight(1f) gives the name all the width the label and the duration leave free. A long
        // name wraps to two lines and then ellipsizes instead of pushing the duration out of the
        // row.
        Text(
            text = item?.name ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 2.dp, end = 16.dp)
                .align(alignment = Alignment.CenterVertically),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.caption
        )
        // The duration is green only when isRealTime is exactly true; false or a null item give
        // black. The minimum width reserves at least 48dp for the duration.
        WaitingDuration(
            duration = item?.duration ?: "",
            color = if (item?.isRealTime == true) WaitingDurationColor.GREEN else WaitingDurationColor.BLACK,
            modifier = Modifier.defaultMinSize(minWidth = 48.dp)
        )
    }
}

@Preview(
    name = "FavoriteSchedulesWidgetPreview",
    showBackground = true,
)
@Composable
fun FavoriteSchedulesWidgetPreview() {
    InstantTheme {
        Column {
        }
    }
}

@Preview(
    name = "NextDepartureRowItem",
    showBackground = true,
)
@Composable
fun NextDepartureRowItemPreview() {
    InstantTheme {
        Column {
        }
    }
}
