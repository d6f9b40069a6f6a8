/*
 * Runs a barcode lookup through an optional searcher, passing along the stored searcher
 * parameters, and reports the outcome back to that same searcher.
 */
package com.calberio.feature.barcode

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.coroutines.task
import com.calberio.feature.interop.qrcode.ScanSearcher
import com.calberio.feature.recognizer.BaseRecognizerViewModel
import com.calberio.vision.barcode.Barcode

class BarcodeScanningViewModel(
    context: Context,
    val searcher: ScanSearcher?,
    val searcherParameters: Parcelable?
) : BaseRecognizerViewModel(context) {
    /**
     * Clears any previous error name first. onSearchEnded runs before the searcher hears of
     * success or failure, so the caller can tear down its loading UI on both paths. Each searcher
     * call is skipped when the searcher is null.
     */
    fun searchResult(barcode: Barcode, onSearchEnded: () -> Unit) {
        setErrorName(null)

        viewModelScope.task {
            request {
                searcher?.search(barcode, searcherParameters)
            }
            success {
                onSearchEnded()
                searcher?.searchSucceeded(it)
            }
            error {
                onSearchEnded()
                searcher?.searchFailed(it)
            }
        }
    }
}
