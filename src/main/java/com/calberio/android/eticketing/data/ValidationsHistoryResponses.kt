/*
 * The latest validations of the account (GET .../ticketing/validations), newest first, each with
 * the contracts it used; toValidationHistory (ValidationsHistoryResponse.kt) maps them.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * latestValidations defaults to an empty list when the object is built without it.
 */
data class ValidationsHistoryResponse(
    @SerializedName("latestValidations") val latestValidations: List<ValidationHistoryItemResponse> = emptyList(),
)

/**
 * One validation event can use several contracts. Its shared facts (time, network, QR code,
 * support) sit here, and each contract's details are in listOfImpactedContracts.
 */
data class ValidationHistoryItemResponse(
    @SerializedName("validationTimestamp") val validationTimestamp: Date? = null,
    @SerializedName("network") val network: String? = null,
    @SerializedName("qrCode") val qrCode: String? = null,
    @SerializedName("supportId") val supportId: String? = null,
    @SerializedName("listOfImpactedContracts") val listOfImpactedContracts: List<ImpactedContract>? = null,
) {
    /**
     * transactionState is parsed straight into the enum, so under Gson a name the enum lacks comes
     * out as null. contractId with contractValidationId identifies one contract's part of the
     * validation; the eticket_validations table has columns of those names with a unique index
     * over the pair.
     */
    data class ImpactedContract(
        @SerializedName("contractId") val contractId: String? = null,
        @SerializedName("contractValidationId") val contractValidationId: String? = null,
        @SerializedName("productLabel") val productLabel: String? = null,
        @SerializedName("productDescription") val productDescription: String? = null,
        @SerializedName("isATransfer") val isATransfer: Boolean? = null,
        @SerializedName("remainingTime") val remainingTime: Int? = null,
        @SerializedName("transactionState") val transactionState: TransactionState? = null,
        @SerializedName("numberOfUnitsValidated") val numberOfUnitsValidated: Int? = null,
        @SerializedName("endOfValidityDate") val endOfValidityDate: Date? = null,
    )
}
