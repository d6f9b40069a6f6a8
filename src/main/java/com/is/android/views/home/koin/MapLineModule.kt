/*
 * Registers with Koin one shared map-line repository, keyed by the current network's id, plus a
 * new view model each time one is requested.
 */
package com.`is`.android.views.home.koin

import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.views.home.mapline.HomeMapLineRepository
import com.`is`.android.views.home.mapline.HomeMapLineViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val mapLineModule = module {
    single {
        val appNetworkManager = get<AppNetworkManager>()
        // The network id is read only once, when this single is first resolved.
        HomeMapLineRepository.getInstance(appNetworkManager.network.id)
    }
    factory { HomeMapLineViewModel(androidApplication(), get()) }
}
