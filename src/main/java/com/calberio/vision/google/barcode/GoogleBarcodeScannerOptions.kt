/*
 * Converts the app's barcode options into ML Kit options and keeps each format value as it is.
 */
package com.calberio.vision.google.barcode

import com.calberio.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScannerOptions as GoogleBarcodeScannerOptions

fun BarcodeScannerOptions.toGoogle(): GoogleBarcodeScannerOptions {
    /**
     * Maps a vision barcode format to the ML Kit format value.
     */
    fun transform(format : Int) : Int {
        return when(format){
            16 -> 16
            256 -> 256
            else -> format
        }
    }

    val builder = GoogleBarcodeScannerOptions.Builder()
    val listOfFormat = this.format.map(::transform)
    // The setter takes one format plus varargs, so the list is split into its first element and
    // the rest. With an empty list no formats are set, and the builder's default applies.
    if (listOfFormat.isNotEmpty()) {
        builder.setBarcodeFormats(
            listOfFormat.first(),
            *listOfFormat.drop(1).toIntArray()
        )
    }
    return builder.build()
}
