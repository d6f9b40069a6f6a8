/*
 * Shows a labelled date as two stacked lines: a dimmed, uppercased title above the date in bold.
 * The date pattern is read from string resources on each composition, so it follows the current
 * resource configuration.
 */
package com.calberio.android.mticket.qrcode.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.sdk.R
import com.`is`.android.sharedextensions.toString
import java.util.Date

@Composable
fun ValidationProofDate(
    title: String,
    date: Date,
    modifier: Modifier = Modifier
) {

    // The qrcode format string takes the year-month-day pattern and the hour pattern as its two
    // arguments; the result is itself a date pattern, not display text.
    val dateFormat = stringResource(
        com.calberio.android.mticket.qrcode.R.string.mticket_qrcode_date_format,
        stringResource(R.string.date_format_ymd),
        stringResource(
            com.calberio.core.R.string.date_time_hour_format
        )
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The title is uppercased with the current Compose locale, and the 0.6 alpha keeps it
        // visibly secondary to the date below.
        Text(
            text = title.toUpperCase(Locale.current),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.subtitle1
        )

        // toString here is the shared extension that takes a pattern, not the argument-less
        // Object.toString.
        Text(
            text = date.toString(dateFormat),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.h6
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun ValidationProofDatePreview() {
    PreviewInstantTheme { ValidationProofDate("Ackab", Date()) }
}
