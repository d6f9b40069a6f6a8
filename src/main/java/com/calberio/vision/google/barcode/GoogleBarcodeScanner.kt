/*
 * Adapts an ML Kit barcode scanner to the app's own BarcodeScanner interface. It converts the
 * input image to ML Kit's type and wraps the asynchronous result in the app's Task type.
 */
package com.calberio.vision.google.barcode

import com.calberio.commonservices.Task
import com.calberio.commonservices.google.GoogleTask
import com.calberio.vision.InputImage
import com.calberio.vision.barcode.Barcode
import com.calberio.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanner as MlKitBarcodeScanner

class GoogleBarcodeScanner(private val delegate: MlKitBarcodeScanner) : BarcodeScanner {
    companion object {
        fun wrap(delegate: MlKitBarcodeScanner): BarcodeScanner {
            return GoogleBarcodeScanner(delegate)
        }
    }

    override fun process(image: InputImage): Task<List<Barcode>?> {
        // A null list from ML Kit stays null. Otherwise each barcode is wrapped one by one, and
        // the list keeps its order.
        return GoogleTask.wrap(delegate.process(image.toGoogle())) { list ->
            /* Return list of barcode data structure with low coupling from vision */
            list?.map { googleBarcode ->
                GoogleBarcode.wrap(googleBarcode)
            }
        }
    }

    override fun close() {
        delegate.close()
    }
}
