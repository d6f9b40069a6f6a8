/*
 * Entry point for barcode scanners: asks the BaseBarcodeScanning registered in Koin (the
 * Google-backed one in the app) for a scanner with the given options.
 */
package com.calberio.vision.barcode

import org.koin.java.KoinJavaComponent

object BarcodeScanning {
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner =
        KoinJavaComponent.get<BaseBarcodeScanning>(BaseBarcodeScanning::class.java).getClient(options)
}
