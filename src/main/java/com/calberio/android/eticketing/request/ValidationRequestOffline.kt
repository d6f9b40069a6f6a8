/*
 * Body sending the validations made while offline, in the order they were made.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * syncOfflineValidations builds one from every pending validation of a user, and the service's
 * answers are matched back by position.
 */
data class ValidationRequestOffline(
    @SerializedName("validations") val validations: List<OfflineValidation>,
) {
    /**
     * The qr code and validation option kept on the device are not sent here.
     */
    data class OfflineValidation(
        @SerializedName("contractId") val contractId: String,
        @SerializedName("numberOfUnitsValidated") val numberOfUnitsValidated: Int,
        @SerializedName("validationTimestamp") val validationTimestamp: Date,
        @SerializedName("latitude") val latitude: Double? = null,
        @SerializedName("longitude") val longitude: Double? = null,
    )
}
