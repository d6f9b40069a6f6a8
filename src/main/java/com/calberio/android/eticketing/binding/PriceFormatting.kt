/*
 * Shows a price in a text view in the app's price format (amount in cents with its currency);
 * no price shows nothing.
 */
package com.calberio.android.eticketing.binding

import android.widget.TextView
import com.calberio.android.eticketing.data.PriceIncludingTaxes
import com.calberio.sdk.tools.Formats

internal fun TextView.formatPrice(price: PriceIncludingTaxes?) {
    text = price?.let { Formats.formatPrice(it.amount, it.currency, true) }.orEmpty()
}
