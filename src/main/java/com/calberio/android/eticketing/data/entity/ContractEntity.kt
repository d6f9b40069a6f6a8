/*
 * One row of eticket_contracts: a contract of the wallet as last read from the ticketing service,
 * kept per user and profile so the wallet shows (and offline validation works) without the
 * network. The validation method is kept by name; options and proofs as JSON text.
 */
package com.calberio.android.eticketing.data.entity

import com.calberio.android.eticketing.data.StatusType
import java.util.Date

data class ContractEntity(
    val creationDate: Date?,
    val freeTransferRemaining: Boolean,
    val id: String,
    val user_id: Int,
    val profile_id: Long?,
    val onThisSupport: Boolean,
    val product: ProductEntity,
    val remainingTickets: Int,
    val remainingValidations: Int?,
    val showNotification: Boolean,
    val startDate: Date?,
    val status: StatusType,
    val validationMethod: String,
    val activeTickets: Int,
    val delayBeforeChange: Int?,
    val qrCode: String?,
    val expirationDate: Date?,
    val supportId: String?,
    val caption: String?,
    val validationOptions: List<ContractValidationOptionEntity>?,
    val multiValidationProofs: List<ContractMultiValidationProofEntity>?,
)

data class ContractValidationOptionEntity(
    val code: String,
    val label: String,
    val default: Boolean,
    val validationMethod: String?,
)

data class ContractMultiValidationProofEntity(
    val nbValidations: Int,
    val qrCode: String,
)
