/*
 * A price as the ticketing service sends it (amount in cents, currency code); toPriceIncludingTaxes
 * keeps the default currency when none is sent.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class PriceIncludingTaxesResponse(
    @SerializedName("amount") val amount: Int = 0,
    @SerializedName("currency") val currency: String? = null,
) {
    fun toPriceIncludingTaxes(): PriceIncludingTaxes =
        currency?.let { PriceIncludingTaxes(amount, it) } ?: PriceIncludingTaxes(amount)
}
