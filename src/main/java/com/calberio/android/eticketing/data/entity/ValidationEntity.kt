/*
 * Holds one ticket validation record: when, on which network and for which contract it happened,
 * plus transfer flag, remaining time, units used, validity end and transaction state.
 */
package com.calberio.android.eticketing.data.entity

import com.calberio.android.eticketing.data.TransactionState
import java.util.Date

/**
 * Only the id, code and profile fields have defaults; all others must be given.
 */
data class ValidationEntity(
    val id: Int = 0,
    val validationTimestamp: Date,
    val qrCode: String? = null,
    val supportId: String? = null,
    val network: String,
    val userId: Int = 0,
    val profileId: Long? = null,
    val contractId: String,
    val productLabel: String,
    val productDescription: String,
    val contractValidationId: String? = null,
    val isATransfer: Boolean,
    val remainingTime: Int,
    val numberOfUnitsValidated: Int,
    val endValidityDate: Date,
    val transactionState: TransactionState,
)
