/*
 * Builds the launch intent for a barcode scanning screen from a QrCodeData request and turns the
 * screen's result code and extras into a QrCodeResult. The request variant decides which extras
 * are written, and parseResult reads the scanned text only on success or missing permission.
 */
package com.calberio.features

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

/**
 * Used with the Activity Result API: createIntent runs when the scanner is launched and
 * parseResult runs when it returns.
 */
class ScanQrCodeContract : ActivityResultContract<QrCodeData, QrCodeResult>() {
    override fun createIntent(context: Context, data: QrCodeData): Intent {
        return Intent(context, getActivityWithName("com.calberio.feature.barcode.BarcodeScanningActivity"))
            .apply {
                putExtraFrom(this, data)
            }
    }

    override fun parseResult(resultCode: Int, result: Intent?): QrCodeResult {
        return when (resultCode) {
            // The handwritten flag falls back to false both when the extra is absent and when no
            // intent came back.
            Activity.RESULT_OK -> QrCodeResult(
                QrCodeResult.Type.QRCODE,
                result?.getStringExtra("BARCODE_OBJECT"),
                result?.getBooleanExtra("ACTIVITY_RESULT_HANDWRITTEN", false) ?: false
            )
            // Result code sent back by the scanner when the camera permission is missing
            2 -> QrCodeResult(
                QrCodeResult.Type.MISSING_PERMISSION,
                result?.getStringExtra("BARCODE_OBJECT")
            )
            // Cancellation carries no payload, and any code other than OK, 2 and CANCELED becomes
            // UNKNOWN.
            Activity.RESULT_CANCELED -> QrCodeResult(
                QrCodeResult.Type.CANCELLED,
                null
            )
            else -> QrCodeResult(
                QrCodeResult.Type.UNKNOWN,
                null
            )
        }
    }

    private fun putExtraFrom(intent: Intent, data: QrCodeData) {
        when (data) {
            is QrCodeData.ValidTicket -> {
                intent.putExtra("BARCODE_TITLE", data.title)
                intent.putExtra("BARCODE_SUB_TITLE", data.subTitle)
                intent.putExtra("BARCODE_HANDWRITTEN_QRCODE", data.allowHandwritten)
            }
            is QrCodeData.Default -> {
                // A Default request with no information fragment adds no extras at all, so
                // handwritten entry is turned on here only when a fragment is passed.
                data.informationFragment?.let { fragment ->
                    intent.putExtra("INTENT_INFORMATION_FRAGMENT", fragment)
                    intent.putExtra("BARCODE_HANDWRITTEN_QRCODE", true)
                }
            }
        }
    }
}
