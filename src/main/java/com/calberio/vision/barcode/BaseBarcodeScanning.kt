/*
 * Makes barcode scanners for given options; the app registers one implementation in Koin.
 */
package com.calberio.vision.barcode

interface BaseBarcodeScanning {
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner
}
