/*
 * Loads a zone's brand service zones from the remote source and caches them in memory per zone
 * name. A read on the Store runs the fetcher, which turns the remote result into brand zones using
 * the current network's brands. Failures pass through getOrThrow rather than into the cache.
 */
package com.calberio.repository.core.zones.data

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.zone.BrandServiceZones
import com.calberio.webservice.core.data.zones.toBrandServiceZone
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.MemoryPolicy
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DefaultZonesRepository(
    private val remote: ZonesRemoteDataSource,
    private val appNetworkManager: AppNetworkManager,
) : ZonesRepository {

    /**
     * A cached entry is dropped after 15 minutes without any read, and each read restarts that
     * timer. A miss or an expired key triggers a new remote call.
     */
    override val zones: Store<String, BrandServiceZones> =
        StoreBuilder.from(fetcher = Fetcher.of { zoneName: String ->
            val result = remote.getZones(zoneName)
            // Any result that is not an Error is cast to Success, and the brand list is read at
            // fetch time.
            val zonesResult: Result<BrandServiceZones> = when (result) {
                is Result.Error -> result
                else -> Result.Success(
                    (result as Result.Success).data.toBrandServiceZone(appNetworkManager.network.brands)
                )
            }
            // Only the unwrapped value is stored, so a failed fetch leaves nothing cached for that
            // zone name.
            zonesResult.getOrThrow()
        }).cachePolicy(
            MemoryPolicy.builder<String, BrandServiceZones>()
                .setExpireAfterAccess(15.toDuration(DurationUnit.MINUTES))
                .build()
        ).build()
}
