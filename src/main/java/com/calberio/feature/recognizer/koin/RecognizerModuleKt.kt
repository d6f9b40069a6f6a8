/*
 * Registers in Koin how the barcode scanning view model is built from two injection parameters and
 * the Android context.
 */
package com.calberio.feature.recognizer.koin

import android.os.Parcelable
import com.calberio.feature.barcode.BarcodeScanningViewModel
import com.calberio.feature.interop.qrcode.ScanSearcher
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

public val qrCodeModule: Module = module {
  viewModel { (moduleId: String, navBackStackEntryId: Parcelable) ->
    BarcodeScanningViewModel(
          context = androidContext(),
          searcher = getOrNull<ScanSearcher>(StringQualifier(moduleId)),
          searcherParameters = navBackStackEntryId
        )
  }
}
