/*
 * The answer to a purchase (POST .../ticketing/contracts): the order, its payment status (UNPAID
 * until the payment page has been gone through), the payment page and its end address, and the
 * priced basket.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class PaymentFormResponse(
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("endUrl") val endUrl: String? = null,
    @SerializedName("priceIncludingTaxes") val priceIncludingTaxes: PriceIncludingTaxesResponse? = null,
    @SerializedName("items") val items: List<TotalPriceResponse.Item>? = null,
)
