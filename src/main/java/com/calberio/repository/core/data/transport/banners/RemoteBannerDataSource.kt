/*
 * Fetches the banners of a network from the V1 core service and maps them to the app's model,
 * leaving out those without an id or a title. Refused answers and no answer are error results.
 */
package com.calberio.repository.core.data.transport.banners

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.transport.Banner
import com.calberio.repository.core.api.InstantCoreServiceV1
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.network.toBanner
import java.io.IOException

class RemoteBannerDataSource(
    private val service: InstantCoreServiceV1
) {
    suspend fun getBanners(networkId: Int): Result<List<Banner>> = try {
        parse(service.getBanners(networkId)).map { banners -> banners.mapNotNull { it.toBanner() } }
    } catch (e: IOException) {
        Result.error(e)
    }
}
