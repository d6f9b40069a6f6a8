/*
 * Shows a contract's support identifier as one line of text: the localized label followed by the
 * identifier in bold. For example, label "ID" and supportId "A12" render as "ID A12", with only
 * "A12" bold.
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
import androidx.compose.ui.text.withStyle

import com.calberio.android.eticketing.R

@Composable
fun ContractDetailsSupportId(supportId: String, modifier: Modifier = Modifier) {
    val supportIdLabel = stringResource(id = R.string.mticket_contract_support_id_label)
    // The styled string is rebuilt only when supportId changes, not on every recomposition.
    val annotatedSupportId = remember(supportId) {
        buildAnnotatedString {
            append("$supportIdLabel ")
            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                append(supportId)
            }
        }
    }

    Text(
        modifier = modifier,
        text = annotatedSupportId
    )
}
