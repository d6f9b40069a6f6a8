/*
 * Barcode scanners backed by ML Kit: the options are converted and ML Kit's scanner wrapped.
 */
package com.calberio.vision.google.barcode

import com.calberio.vision.barcode.BarcodeScanner
import com.calberio.vision.barcode.BarcodeScannerOptions
import com.calberio.vision.barcode.BaseBarcodeScanning

class GoogleBarcodeScanning : BaseBarcodeScanning {
    override fun getClient(options: BarcodeScannerOptions): BarcodeScanner =
        GoogleBarcodeScanner.wrap(com.google.mlkit.vision.barcode.BarcodeScanning.getClient(options.toGoogle()))
}
