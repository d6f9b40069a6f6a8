/*
 * Builds a cached Store of transit passes: the fetcher loads passes from the remote source for the
 * current network id, the writer saves successful results locally, and the reader streams those
 * local passes back to callers.
 */
package com.calberio.repository.route

import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.SourceOfTruth
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.branch
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.route.transitpass.TransitPasses
import com.calberio.sdk.data.commons.NoDataException

import kotlinx.coroutines.flow.map

internal class DefaultTransitPassRepository(
    private val appNetworkManager: AppNetworkManager,
    private val remote: RemoteTransitPassDataSource,
    private val local: LocalTransitPassDataSource
) : TransitPassRepository {

    /**
     * The Unit key means one shared entry, and the network id is read each time the fetcher runs;
     * the writer ignores error results, so a failed fetch leaves local passes untouched.
     */
    override val passes: Store<Unit, Result<TransitPasses>> = StoreBuilder.from(
        fetcher = Fetcher.of { key: Unit ->
            remote.fetchPasses(appNetworkManager.network.id)
        },
        sourceOfTruth = SourceOfTruth.of(
            reader = { _: Unit ->
                // Avoid returning the local value until the remote one is fetched.
                local.passes.map { value ->
                    if (local.passesInitializedFromRemote) {
                        // The flag is checked on every emission, so local values turn into
                        // successes once it is set.
                        Result.success(value)
                    } else {
                        Result.Error(NoDataException())
                    }
                }
            },
            writer = { key: Unit, input -> input.branch({ local.updatePasses(it) }, { }) }
        )
    ).build()
}
