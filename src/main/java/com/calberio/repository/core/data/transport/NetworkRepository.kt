/*
 * The network the app runs for, as a Store keyed by Unit: the V1 core service fetches it, the
 * local source keeps the last answer, and every network read (kept or fetched) becomes the current
 * network of the AppNetworkManager. A failed fetch fails the request and leaves the kept network
 * and the current one as they were. Its sources are looked up in Koin when first used.
 */
package com.calberio.repository.core.data.transport

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.network.toAppNetwork
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NetworkRepository : KoinComponent {

    private val local: NetworkLocalDataSource by inject()
    private val remote: NetworkRemoteDataSource by inject()
    private val appNetworkManager: AppNetworkManager by inject()

    private val store: Store<Unit, AppNetwork> by lazy {
        StoreBuilder.from(
            fetcher = Fetcher.of { _: Unit ->
                when (val answer = remote.getNetwork()) {
                    is Result.Success -> answer.data
                    is Result.Error -> throw answer.exception
                }
            },
            sourceOfTruth = SourceOfTruth.of(
                reader = { _: Unit ->
                    local.observe().map { kept ->
                        kept?.toAppNetwork()?.also { appNetworkManager.network = it }
                    }
                },
                writer = { _: Unit, network -> local.save(network) },
                delete = { _: Unit -> local.clear() },
                deleteAll = { local.clear() }
            )
        ).disableCache().build()
    }

    fun getNetwork(): Store<Unit, AppNetwork> = store
}
