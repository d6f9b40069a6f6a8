/*
 * Holds an ongoing contract's state. Unlike the fallbacks in parse, startDate and endDate are both
 * required here, and validationProof defaults to null when omitted.
 */
package com.calberio.android.eticketing.data

import java.util.Date

data class OngoingContract(
    val creationDate: Date,
    val freeTransferRemaining: Boolean,
    val id: Int,
    val onThisSupport: Boolean,
    val product: Product,
    val showNotification: Boolean,
    val startDate: Date,
    val endDate: Date,
    val status: StatusType,
    val validationMethod: ValidationType,
    val validationProof: String? = null,
)
