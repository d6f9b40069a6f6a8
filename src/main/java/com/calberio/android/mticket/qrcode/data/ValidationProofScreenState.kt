/*
 * Holds a validation proof state plus an optional boolean result that defaults to null.
 */
package com.calberio.android.mticket.qrcode.data

data class ValidationProofScreenState(
    val state: ValidationProofState,
    val result: Boolean? = null
)
