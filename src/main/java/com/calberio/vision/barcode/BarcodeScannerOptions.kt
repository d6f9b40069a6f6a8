/*
 * Which barcode formats a scanner looks for (ML Kit's format numbers); none means all formats.
 */
package com.calberio.vision.barcode

class BarcodeScannerOptions private constructor(val format: List<Int>) {

    class Builder {
        private var formats: List<Int> = emptyList()

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int): Builder = apply {
            formats = listOf(format) + moreFormats.toList()
        }

        fun build(): BarcodeScannerOptions = BarcodeScannerOptions(formats)
    }
}
