/*
 * Renders section headers for a ticket history list, one per day and one per month, both as
 * full-width, 16dp-padded subtitle1 text. The day header's text comes from formatHistoryDate,
 * which joins an optional today or yesterday label with the medium-format date using " - ".
 */
package com.calberio.android.eticketing.ui.components.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calberio.android.eticketing.R
import com.`is`.android.sharedextensions.isToday
import com.`is`.android.sharedextensions.isYesterday
import com.`is`.android.sharedextensions.monthYear
import com.`is`.android.sharedextensions.toStandardDateString

import java.text.DateFormat
import java.util.Date

/**
 * A date falling today reads as the today string, " - ", then the medium date. Older dates show
 * only the medium date.
 */
@Composable
fun HistoryHeader(date: Date, modifier: Modifier = Modifier) =
    Text(
        text = formatHistoryDate(date),
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        style = MaterialTheme.typography.subtitle1
    )


/**
 * Shows only date.monthYear(), without any today or yesterday label.
 */
@Composable
fun HistoryHeaderMonth(date: Date, modifier: Modifier = Modifier) =
    Text(
        text = date.monthYear(),
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        style = MaterialTheme.typography.subtitle1
    )

// Prefixes the date with "today" or "yesterday" when it applies.
@Composable
private fun formatHistoryDate(date: Date) = listOfNotNull(
    stringResource(id = R.string.mTicket_today).takeIf { date.isToday },
    stringResource(id = R.string.mTicket_yesterday).takeIf { date.isYesterday },
    date.toStandardDateString(DateFormat.MEDIUM)
).joinToString(" - ")
