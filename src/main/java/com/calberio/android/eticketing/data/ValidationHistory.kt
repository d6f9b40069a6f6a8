/*
 * Holds one ticket validation: when it happened, the validated contract and product, units used,
 * transaction state and when its validity ends.
 */
package com.calberio.android.eticketing.data

import java.util.Date

data class ValidationHistory(
    val validationTimestamp: Date,
    val qrCode: String? = null,
    val supportId: String? = null,
    val network: String? = null,
    var contractId: String,
    var contractValidationId: String? = null,
    var productLabel: String,
    var productDescription: String,
    var isATransfer: Boolean,
    var remainingTime: Int,
    var numberOfUnitsValidated: Int,
    val transactionState: TransactionState,
    val endValidityDate: Date
)
