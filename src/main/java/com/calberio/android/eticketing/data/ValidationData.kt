/*
 * Gathers the inputs for one validation: the contract, the unit count and the QR tag, with
 * optional location, gate and validation kind.
 */
package com.calberio.android.eticketing.data

data class ValidationData(
    val contractId: String,
    val numberOfUnitsToBeValidated: Int,
    val qrCodeTagId: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val gateId: String? = null,
    val isHandwritten: Boolean = false,
    /**
     * Name of special type of validation
     */
    val validationOption: String? = null,
    val validationType: ValidationType? = null
)
