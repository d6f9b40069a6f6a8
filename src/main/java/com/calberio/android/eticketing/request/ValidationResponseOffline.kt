/*
 * What the service made of each offline validation sent: accepted or refused, with its message.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ValidationResponseOffline(
    @SerializedName("validations") val validations: List<Result>? = null,
) {
    data class Result(
        @SerializedName("contractId") val contractId: String? = null,
        @SerializedName("validationId") val validationId: String? = null,
        @SerializedName("accepted") val accepted: Boolean = false,
        @SerializedName("transactionState") val transactionState: String? = null,
        @SerializedName("validationTimestamp") val validationTimestamp: Date? = null,
        @SerializedName("message") val message: String? = null,
    )
}
