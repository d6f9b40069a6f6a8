/*
 * The origin and destination stop areas chosen for an origin-destination basket line.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class ODPurchasePair(
    @SerializedName("originId") val originId: String,
    @SerializedName("destinationId") val destinationId: String,
)
