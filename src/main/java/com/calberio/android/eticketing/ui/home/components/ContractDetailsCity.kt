/*
 * Composable that shows the support-city sentence from a string resource, with the city name in
 * bold.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.calberio.android.eticketing.R
import com.calberio.design.compose.common.styleMatching

@Composable
fun ContractDetailsCity( city: String, modifier: Modifier = Modifier ) {
    Text(
        text = buildAnnotatedString {
            val text = stringResource(R.string.mticket_contract_support_city, city)

            append(text)
            // The sentence is appended before styleMatching is called with the city and the full
            // text, so the bold span lands on the city inside the sentence.
            styleMatching(listOf(city), text, SpanStyle(fontWeight = FontWeight.Bold))
        },
        modifier = modifier
    )
}
