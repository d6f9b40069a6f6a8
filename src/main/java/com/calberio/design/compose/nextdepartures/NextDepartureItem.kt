/*
 * One row of NextDeparturesList: the destination of a departure, its platform (or stop) and its
 * departure time, followed by the caller's trailing content; the whole row is clickable. A
 * real-time departure shows its time in the success colour, a theoretical one in the text grey.
 * With a null schedule the row is a loading placeholder of the same size. The mode names the row
 * for accessibility. stopPointTimeScheduleSample feeds the previews.
 */
package com.calberio.design.compose.nextdepartures

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.calberio.design.compose.util.fadePlaceholder
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.spacings
import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Modes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A null schedule is the loading state. Every text then falls back to an empty string or "00:00",
 * a placeholder covers it, and the click is disabled. The row reads from left to right: a weighted
 * column with the destination and the place, then the time, then the caller's content.
 */
@Composable
fun NextDepartureItem(
    mode: Modes?,
    schedule: StopPointTimeSchedule?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // A null schedule is the only loading signal; it disables the click and turns on every
    // placeholder below.
    val loading = schedule == null
    // Keyed on the departure date, so formatting runs again only when that date changes, not on
    // every recomposition.
    val time = remember(schedule?.departureDateTime) {
        // Formats in the default locale and time zone as a 24-hour clock, so 2:05 pm local time
        // gives "14:05". With no date, "00:00" gives the placeholder the width of a real time.
        schedule?.departureDateTime?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) } ?: "00:00"
    }
    // The click is off while loading, so a placeholder row cannot be tapped. The lowercased mode
    // name becomes the row's content description, and none is set when mode is null.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = !loading, onClick = onClick)
            .semantics { mode?.let { contentDescription = it.name.lowercase() } }
            .padding(MaterialTheme.spacings.small),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives this column only the width left after the time and the trailing
        // content, so a long destination ends in an ellipsis instead of pushing the time out of
        // the row.
        Column(modifier = Modifier.weight(1f)) {
            // While loading, the empty text still lays out one line for the placeholder to cover.
            Text(
                text = schedule?.destinationDisplay ?: "",
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth().fadePlaceholder(visible = loading),
            )
            // The platform lane wins over the stop name: lane "Quai A" with stop "Place de la
            // Mairie" shows "Quai A", and a null lane falls back to the stop name.
            val place = schedule?.platformLane ?: schedule?.stopPointName
            // Kept while loading so the placeholder row has the loaded height; once loaded, it is
            // dropped when both lane and stop name are null.
            if (loading || place != null) {
                Text(
                    text = place ?: "",
                    style = MaterialTheme.typography.caption,
                    color = MaterialTheme.instantColors.lightGreyText,
                    maxLines = 1,
                    modifier = Modifier.fillMaxWidth().fadePlaceholder(visible = loading),
                )
            }
        }
        // Only REALTIME gets the success colour; any other status, and a null schedule, get the
        // dark grey.
        Text(
            text = time,
            fontWeight = FontWeight.Bold,
            color = if (schedule?.realTime == RealTimeStatus.REALTIME) MaterialTheme.instantColors.success
            else MaterialTheme.instantColors.darkGreyText,
            modifier = Modifier.fadePlaceholder(visible = loading),
        )
        // Drawn even while loading, with no placeholder over it.
        content()
    }
}

/**
 * departureDateTime is in epoch milliseconds, so the time the preview shows depends on the
 * preview's time zone.
 */
internal val stopPointTimeScheduleSample = StopPointTimeSchedule(
    destinationId = "SA:1",
    destinationDisplay = "Gare Centrale",
    stopPointName = "Place de la Mairie",
    platformLane = "Quai A",
    departureDateTime = Date(1_700_000_000_000),
    departureWait = 5,
    realTime = RealTimeStatus.REALTIME,
)
