/*
 * The price the ticketing service computed for a basket or an origin-destination trip.
 */
package com.calberio.android.eticketing.data

data class TotalPrice(val priceIncludingTaxes: PriceIncludingTaxes)

fun TotalPriceResponse.toTotalPrice() = TotalPrice(
    priceIncludingTaxes?.currency?.let { PriceIncludingTaxes(priceIncludingTaxes.amount, it) } ?: PriceIncludingTaxes(priceIncludingTaxes?.amount ?: 0)
)
