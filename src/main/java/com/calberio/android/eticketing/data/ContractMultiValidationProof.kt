/*
 * The QR code that proves a validation made for several travellers at once.
 */
package com.calberio.android.eticketing.data

data class ContractMultiValidationProof(
    val nbValidations: Int,
    val qrCode: String,
)
