/*
 * Holds one ticketing contract as immutable data and computes how many whole seconds remain before
 * it expires, never below zero.
 */
package com.calberio.android.eticketing.data

import java.util.Date
import kotlin.math.max

data class Contract(
    val creationDate: Date?,
    val freeTransferRemaining: Boolean,
    val id: String,
    val onThisSupport: Boolean,
    val product: Product,
    val remainingTickets: Int,
    val remainingValidations: Int?,
    val showNotification: Boolean,
    val startDate: Date?,
    val status: StatusType,
    val validationMethod: ValidationType,
    val activeTickets: Int,
    val delayBeforeChange: Int?,
    val qrCode: String? = null,
    val expirationDate: Date?,
    val supportId: String?,
    val caption: String? = null,
    val validationOptions: List<ContractValidationOption>?,
    val multiValidationProofs: List<ContractMultiValidationProof>?
) {
    fun retrieveRemainingTime(): Long {
        // Integer division turns milliseconds into whole seconds, and max clamps a past expiration
        // to 0. A null expirationDate also gives 0. For example, an expiry 90500 ms from now gives
        // 90.
        return expirationDate?.let { expiration -> max(((expiration.time - Date().time) / 1000), 0L) } ?: 0L
    }
}
