/*
 * A barcode found in an image: its text as encoded (rawValue) and as meant for display, its
 * format (256 QR code, 16 Data Matrix, as ML Kit numbers them) and where it lies in the image.
 */
package com.calberio.vision.barcode

import android.graphics.Rect

interface Barcode {
    val rawValue: String?
    val displayValue: String?
    val format: Int
    val boundingBox: Rect?

    companion object {
        const val FORMAT_DATA_MATRIX = 16
        const val FORMAT_QR_CODE = 256
    }
}
