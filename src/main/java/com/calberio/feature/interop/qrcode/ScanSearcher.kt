/*
 * A lookup run on a scanned barcode by the feature that opened the scanner (found in Koin under
 * that feature's module id): search answers for the code and the parameters the feature gave (and
 * throws when the lookup fails); the searcher is then told of the success, with what it found, or
 * of the error.
 */
package com.calberio.feature.interop.qrcode

import android.os.Parcelable
import com.calberio.core.utilities.result.Result
import com.calberio.vision.barcode.Barcode

interface ScanSearcher {
    suspend fun search(barcode: Barcode, parameters: Parcelable?): Parcelable?
    fun searchSucceeded(result: Parcelable?)
    fun searchFailed(error: Result.Error)
}
