/*
 * One contract as the ticketing service sends it (GET .../ticketing/contracts), Gson-mapped. Every
 * value may be missing; parse() turns it into a Contract. The nested types hold the contract's
 * validation options and the proofs of validations made for several travellers.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and Gson builds the object through it. That is why a key absent from the JSON keeps its default
 * here: false for freeTransferRemaining, onThisSupport and showNotification, and null for
 * everything else. Gson reads status straight into the StatusType enum.
 */
data class ContractResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("creationDate") val creationDate: Date? = null,
    @SerializedName("startDate") val startDate: Date? = null,
    @SerializedName("endDate") val endDate: Date? = null,
    @SerializedName("freeTransferRemaining") val freeTransferRemaining: Boolean = false,
    @SerializedName("onThisSupport") val onThisSupport: Boolean = false,
    @SerializedName("product") val product: ProductResponse? = null,
    @SerializedName("remainingTickets") val remainingTickets: Int? = null,
    @SerializedName("remainingValidations") val remainingValidations: Int? = null,
    @SerializedName("showNotification") val showNotification: Boolean = false,
    @SerializedName("status") val status: StatusType? = null,
    @SerializedName("validationMethod") val validationMethod: String? = null,
    @SerializedName("activeTickets") val activeTickets: Int? = null,
    @SerializedName("delayBeforeChange") val delayBeforeChange: Int? = null,
    @SerializedName("validationProof") val validationProof: String? = null,
    @SerializedName("supportId") val supportId: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("validationOptions") val validationOptions: List<ValidationOptionsResponse>? = null,
    @SerializedName("multiValidationProofs") val multiValidationProofs: List<MultiValidationProof>? = null,
) {
    /**
     * This is the wire form of a ContractValidationOption. That class requires code, label and
     * default to be non-null and takes its method as a ValidationType rather than a string. Here
     * each of them can be missing, so the conversion has to fill or drop them.
     */
    data class ValidationOptionsResponse(
        @SerializedName("code") val code: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("default") val default: Boolean? = null,
        @SerializedName("validationMethod") val validationMethod: String? = null,
    )

    /**
     * This is the wire form of ContractMultiValidationProof, which requires both nbValidations and
     * qrCode.
     */
    data class MultiValidationProof(
        @SerializedName("nbValidations") val nbValidations: Int? = null,
        @SerializedName("qrCode") val qrCode: String? = null,
    )
}
