/*
 * A Barcode read from an ML Kit barcode, which it keeps.
 */
package com.calberio.vision.google.barcode

import android.graphics.Rect
import com.calberio.vision.barcode.Barcode

/**
 * Each property reads the kept ML Kit barcode on every access, so its values, nulls and format
 * numbers are ML Kit's own.
 */
class GoogleBarcode private constructor(
    private val delegate: com.google.mlkit.vision.barcode.common.Barcode,
) : Barcode {
    override val rawValue: String? get() = delegate.rawValue
    override val displayValue: String? get() = delegate.displayValue
    override val format: Int get() = delegate.format
    override val boundingBox: Rect? get() = delegate.boundingBox

    companion object {
        /**
         * The private constructor makes this the only way to build one, and the result is typed as
         * the app's Barcode.
         */
        fun wrap(barcode: com.google.mlkit.vision.barcode.common.Barcode): Barcode = GoogleBarcode(barcode)
    }
}
