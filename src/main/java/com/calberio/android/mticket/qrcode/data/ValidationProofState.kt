/*
 * Describes one validation proof: its QR code, validity window, expiry flag and refresh settings,
 * where the start date and refresh fields may be null.
 */
package com.calberio.android.mticket.qrcode.data

import java.util.Date

data class ValidationProofState(
    val id: String,
    val name: String,
    val start: Date?,
    val end: Date,
    val qrCode: String,
    val expired: Boolean = false,
    val refreshCode: String? = null,
    val lastRefreshedDate: Date? = null,
    val refreshRate: Int,
)
