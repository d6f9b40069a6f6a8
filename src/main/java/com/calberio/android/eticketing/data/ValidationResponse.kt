/*
 * The answer to an online validation (POST .../ticketing/validations): the validation, its proof
 * QR code, its end of validity, whether it was a transfer, and the validated contract.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ValidationResponse(
    @SerializedName("validationId") val validationId: String? = null,
    @SerializedName("contractId") val contractId: String? = null,
    @SerializedName("validationTimestamp") val validationTimestamp: Date? = null,
    @SerializedName("endOfValidityDate") val endOfValidityDate: Date? = null,
    @SerializedName("qrCode") val qrCode: String? = null,
    @SerializedName("transactionState") val transactionState: String? = null,
    @SerializedName("isATransfer") val isATransfer: Boolean? = null,
    @SerializedName("numberOfUnitsValidated") val numberOfUnitsValidated: Int? = null,
    @SerializedName("remainingTickets") val remainingTickets: Int? = null,
    @SerializedName("contract") val contract: ContractResponse? = null,
)
