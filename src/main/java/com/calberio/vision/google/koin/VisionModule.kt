/*
 * Registers one shared Google-backed barcode scanner as the app's BaseBarcodeScanning
 * implementation.
 */
package com.calberio.vision.google.koin

import com.calberio.vision.barcode.BaseBarcodeScanning
import com.calberio.vision.google.barcode.GoogleBarcodeScanning
import org.koin.dsl.module

val visionModule = module {
    single<BaseBarcodeScanning> { GoogleBarcodeScanning() }
}
