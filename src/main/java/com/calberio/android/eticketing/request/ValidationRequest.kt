/*
 * Body of an online validation: the contract, how many travellers, and where the user stands.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class ValidationRequest(
    @SerializedName("contractId") val contractId: String,
    @SerializedName("numberOfUnitsToBeValidated") val numberOfUnitsToBeValidated: Int = 1,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
)
