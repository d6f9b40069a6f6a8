/*
 * How a contract is validated: a QR code the app shows or downloads, a code it scans, on its own, or unknown.
 * valueOfOrNull reads the service's text and answers null for a value it does not know.
 */
package com.calberio.android.eticketing.data

enum class ValidationType {
    GENERATE_QRCODE,
    DOWNLOAD_QRCODE,
    AUTO,
    AUTO_SDK,
    NONE,
    SCAN_QRCODE,
    UNKNOWN;

    companion object {
        fun valueOfOrNull(value: String?): ValidationType? = entries.firstOrNull { it.name == value }
    }
}
