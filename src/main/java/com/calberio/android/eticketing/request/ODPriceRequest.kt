/*
 * Body of an origin-destination price request: the two stop areas and how many tickets.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class ODPriceRequest(
    @SerializedName("originId") val originId: String,
    @SerializedName("destinationId") val destinationId: String,
    @SerializedName("quantity") val quantity: Int = 1,
)
