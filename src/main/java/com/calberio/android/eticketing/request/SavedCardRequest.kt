/*
 * Gson-mapped reference to a stored payment card: a required id, plus optional expiry, last two
 * digits and scheme.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class SavedCardRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("expirationDate")
    val expirationDate: String?,
    @SerializedName("lastTwoDigits")
    val lastTwoDigits: String?,
    @SerializedName("scheme")
    val scheme: String?
)
