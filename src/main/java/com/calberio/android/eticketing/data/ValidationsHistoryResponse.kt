/*
 * Turns validation history responses into ValidationHistory objects by reading each item's first
 * impacted contract and filling a missing end of validity from the timestamp.
 */
package com.calberio.android.eticketing.data

import java.util.Calendar
import java.util.Date

/**
 * Maps each item with no transfer override, so every entry keeps its own contract's transfer flag.
 */
fun ValidationsHistoryResponse.toValidationHistory(): List<ValidationHistory> =
    latestValidations.map { it.toValidationHistory() }


fun ValidationHistoryItemResponse.toValidationHistory(
    isATransfer: Boolean? = null
): ValidationHistory {
    // Only the first impacted contract is read. A null or empty list throws here, and so does any
    // required field that is null below.
    val itemDetails = this.listOfImpactedContracts?.first()!!

    return ValidationHistory(
        validationTimestamp = this.validationTimestamp!!,
        network = this.network,
        qrCode = this.qrCode,
        supportId = this.supportId,
        contractId = itemDetails.contractId!!,
        contractValidationId = itemDetails.contractValidationId,
        productLabel = itemDetails.productLabel!!,
        productDescription = itemDetails.productDescription ?: "",
        isATransfer = isATransfer
            ?: itemDetails.isATransfer!!,
        remainingTime = itemDetails.remainingTime!!,
        transactionState = itemDetails.transactionState!!,
        numberOfUnitsValidated = itemDetails.numberOfUnitsValidated!!,
        // Without an end of validity, the validation stays valid for one hour
        endValidityDate = itemDetails.endOfValidityDate
            ?: this.validationTimestamp!!.let { date ->
                Calendar.getInstance().run {
                    time = date
                    // For example, a validation at 10:15 with no end date ends at 11:15.
                    add(Calendar.HOUR, 1)
                    time
                }
            },
    )
}
