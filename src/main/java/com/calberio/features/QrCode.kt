/*
 * What the QR code scanner is opened with, and what it gives back. ValidTicket asks for a ticket
 * validation code with a title, a subtitle and whether the code may be typed by hand; Default
 * may show an information screen (which then also allows typing). The result says whether a code
 * was read (and if it was typed), the permission was missing, the scan was cancelled, or
 * something else happened.
 */
package com.calberio.features

sealed class QrCodeData {
    data class ValidTicket(
        val title: String,
        val subTitle: String,
        val allowHandwritten: Boolean
    ) : QrCodeData()

    data class Default(
        val informationFragment: String? = null
    ) : QrCodeData()
}

data class QrCodeResult(
    val type: Type,
    val value: String?,
    val isHandwritten: Boolean = false
) {
    enum class Type {
        QRCODE,
        MISSING_PERMISSION,
        CANCELLED,
        UNKNOWN
    }
}
