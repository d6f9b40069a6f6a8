/*
 * A renewed proof QR code of a running validation (GET .../ticketing/validation/{id}), with when
 * it was made, when it expires and when the validation ends.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName
import java.util.Date

data class RefreshQrCodeResponse(
    @SerializedName("validationId") val validationId: String? = null,
    @SerializedName("qrCode") val qrCode: String? = null,
    @SerializedName("generatedAt") val generatedAt: Date? = null,
    @SerializedName("expirationDate") val expirationDate: Date? = null,
    @SerializedName("endOfValidityDate") val endOfValidityDate: Date? = null,
)
