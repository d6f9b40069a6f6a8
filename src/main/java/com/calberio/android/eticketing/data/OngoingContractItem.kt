/*
 * A contract in use as the ongoing tickets screen shows it: its name, its proof, the validations
 * left, whether a transfer is still allowed and the seconds left (counted down on screen).
 */
package com.calberio.android.eticketing.data

import androidx.databinding.ObservableLong

data class OngoingContractItem(
    val id: String,
    val name: String,
    val description: String,
    val imgUrl: String,
    val qrCode: String?,
    val remainingValidations: Int?,
    val freeTransferRemaining: Boolean,
    val validationQuantity: Int,
    val validationMethod: ValidationType,
) {
    val remainingTime = ObservableLong(0)
}

fun Contract.toOngoingContractItem() = OngoingContractItem(
    id = id,
    name = product.label,
    description = product.description,
    imgUrl = product.imgUrl,
    qrCode = qrCode,
    remainingValidations = remainingValidations,
    freeTransferRemaining = freeTransferRemaining,
    validationQuantity = activeTickets,
    validationMethod = validationMethod,
).apply { remainingTime.set(retrieveRemainingTime()) }
