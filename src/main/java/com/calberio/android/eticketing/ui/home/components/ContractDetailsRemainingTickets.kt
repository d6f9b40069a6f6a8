/*
 * Shows how many trips a contract has left as one pluralized sentence, with the count drawn in
 * bold. The sentence comes from a plural resource, is appended to an annotated string, and
 * `styleMatching` then styles the count inside that same text.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.google.accompanist.placeholder.material.placeholder
import com.calberio.android.eticketing.R
import com.calberio.design.compose.common.styleMatching

@Composable
fun ContractDetailsRemainingTickets(
    availableTicketNumber: Int,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    Text(
        modifier = modifier
            .placeholder(visible = false)
            .defaultMinSize(minWidth = 75.dp),
        text = buildAnnotatedString {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument. For 1 the singular sentence is used, and for 5 the plural sentence with
            // "5" filled in.
            val text = context.resources.getQuantityString(
                R.plurals.mticket_wallet_number_of_travels, availableTicketNumber, availableTicketNumber
            ) ?: ""
            // The sentence is appended before styling so that the span ranges `styleMatching`
            // applies fall inside text that already exists.
            append(text)
            // Bold the ticket count inside the pluralized sentence
            styleMatching(
                listOf(availableTicketNumber.toString()),
                text,
                SpanStyle(fontWeight = FontWeight.Bold)
            )
        },
        fontSize = MaterialTheme.typography.subtitle2.fontSize,
    )
}
