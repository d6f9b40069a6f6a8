/*
 * The network the app runs for, as a store keyed by Unit: the settings ask it again after a
 * language change, the start of the app streams it (cached, then fresh). Its fetcher answers the
 * network the network manager holds (the server's once it has set one, else the one the app is
 * built for). Minimal form written by
 * the menu area for the general settings while the data area's repository is not in the build.
 */
package com.calberio.repository.core.data.transport

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NetworkRepository : KoinComponent {

    private val networkManager: AppNetworkManager by inject()

    private val store: Store<Unit, AppNetwork> by lazy {
        StoreBuilder.from(
            Fetcher.of { _: Unit -> networkManager.network }
        ).build()
    }

    fun getNetwork(): Store<Unit, AppNetwork> = store
}
