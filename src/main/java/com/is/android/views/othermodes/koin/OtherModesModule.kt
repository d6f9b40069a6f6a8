/*
 * Registers a Koin factory that builds a new OtherModeViewModel on each request, passing in the
 * Android application and the injected SDKTagManager.
 */
package com.`is`.android.views.othermodes.koin

import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.views.othermodes.OtherModeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val otherModesModule = module {

    // ViewModel
    factory {
        OtherModeViewModel(
                app = androidApplication(),
                sdkTagManager = get<SDKTagManager>(),
        )
    }

}
