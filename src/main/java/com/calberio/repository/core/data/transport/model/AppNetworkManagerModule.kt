/*
 * Declares the app's one network manager: a single AppNetworkManagerImpl, also served as the
 * AppNetworkManager interface, so code that injects either type shares the same current network,
 * and the network repository whose store the settings and the app's start read the network from.
 */
package com.calberio.repository.core.data.transport.model

import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.transport.NetworkRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appNetworkManagerModule = module {
    single { AppNetworkManagerImpl(androidContext()) }
    single<AppNetworkManager> { get<AppNetworkManagerImpl>() }
    single { NetworkRepository() }
}
