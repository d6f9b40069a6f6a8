/*
 * Fetches the service zones of one brand from the V3 service for the current network. The zone
 * name the zones Store is keyed by is the brand id; the answer comes back as a Result, and a call
 * that gets no answer becomes a Result.Error of its IOException.
 */
package com.calberio.repository.core.zones.data

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.zones.ProviderZoneResponse
import java.io.IOException

class ZonesRemoteDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun getZones(zoneName: String): Result<ProviderZoneResponse> = try {
        parse(service.getBrandZoneAsync(networkId = appNetworkManager.id, brandId = zoneName))
    } catch (e: IOException) {
        Result.error(e)
    }
}
