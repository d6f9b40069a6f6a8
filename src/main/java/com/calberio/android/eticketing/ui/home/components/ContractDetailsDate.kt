/*
 * Composable that shows a contract's validity period. With both dates it shows a from-to sentence,
 * with only the end date an expiration sentence, and otherwise nothing. Each date is formatted
 * with shortDayMonthYear and cached with remember, keyed on that date. The formatted dates are
 * then set in bold within the sentence.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.calberio.android.eticketing.R
import com.calberio.design.compose.common.styleMatching
import com.`is`.android.sharedextensions.shortDayMonthYear
import java.util.Date

@Composable
fun ContractDetailsDate( startValidityDate: Date?, endValidityDate: Date?, modifier: Modifier = Modifier ) {
    // A start date without an end date renders nothing.
    if (startValidityDate != null && endValidityDate != null) {
        val start = remember(startValidityDate) {
            startValidityDate.shortDayMonthYear()
        }
        val end = remember(endValidityDate) {
            endValidityDate.shortDayMonthYear()
        }
        Text(
            text = buildAnnotatedString {
                // The same formatted strings are both the format arguments and the match targets,
                // so the bold spans cover exactly the dates shown in the sentence.
                val string = stringResource(R.string.mticket_contract_from_to_date, start, end)

                append(string)
                styleMatching(listOf(start, end), string, SpanStyle(fontWeight = FontWeight.Bold))
            },
            modifier = modifier
        )
    } else if (endValidityDate != null) {
        val formattedDate = remember(endValidityDate) {
            endValidityDate.shortDayMonthYear()
        }
        val baseLabel = stringResource(R.string.mticket_contract_expiration_label, formattedDate)

        Text(
            text = remember(endValidityDate) {
                buildAnnotatedString {
                    append(baseLabel)
                    styleMatching(listOf(formattedDate), baseLabel, SpanStyle(fontWeight = FontWeight.Bold))
                }
            },
            modifier = modifier
        )
    }
}
