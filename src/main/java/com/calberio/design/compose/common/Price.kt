/*
 * Draws an amount as a single styled Text. The price is formatted by Formats, then split on the
 * default locale's decimal separator. The integer part is drawn at 30sp bold. The decimal part and
 * the currency label are drawn at 60% of that size, which is 18sp.
 */
package com.calberio.design.compose.common

import androidx.annotation.IntRange
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.calberio.design.compose.ui.InstantTheme
import com.calberio.sdk.tools.Formats

import java.text.DecimalFormatSymbols

@Composable
fun Price(
    @IntRange(from = 0) price: Int,
    currencyCode: String,
    modifier: Modifier = Modifier
) {
    // The !! makes a null result from formatPrice throw at this point.
    val formattedPrice: String = Formats.formatPrice(price)!!
    val priceStyle = MaterialTheme.typography.body1.copy(
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold
    )

    val priceString = buildAnnotatedString {
        // The separator comes from the default locale, so formatPrice must use the same character;
        // otherwise the split gives one part and the whole number stays at full size.
        val decimalSeparator = DecimalFormatSymbols.getInstance().decimalSeparator
        val parts = formattedPrice.split(decimalSeparator)

        // For example, "12,50" with ',' splits into ["12","50"], which draws "12" at 30sp and
        // ",50" at 18sp.
        if (parts.size == 1) {
            append(parts[0])
        } else if (parts.size == 2) {
            append(parts[0])
            // Decimal part is shown smaller than the integer part
            withStyle(style = SpanStyle(fontSize = priceStyle.fontSize * 0.6f)) {
                append(decimalSeparator)
                append(parts[1])
            }
        }

        // The currency is always appended after a space at the same reduced size, whichever number
        // branch ran.
        withStyle(style = SpanStyle(fontSize = priceStyle.fontSize * 0.6f)) {
            append(" ")
            append(Formats.formatCurrency(currencyCode))
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The Text is aligned by its baseline inside the Row, and the layoutId "price-text" lets a
        // parent layout or a test find it.
        Text(
            modifier = Modifier.alignByBaseline()
                .layoutId("price-text"),
            text = priceString,
            style = priceStyle
        )
    }
}

@Preview
@Composable
fun PricePreview() = InstantTheme { Price(1250, "EUR") }
