/*
 * Fetches the network's transit passes from the V3 service for the network id it is given and
 * maps them to TransitPasses. A server error comes back as its Result.Error, and a call that gets
 * no answer as a Result.Error of its IOException.
 */
package com.calberio.repository.route

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.route.transitpass.TransitPasses
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.route.transitpass.toTransitPasses
import java.io.IOException

class RemoteTransitPassDataSource(
    private val service: InstantCoreServiceV3
) {
    suspend fun fetchPasses(networkId: Int): Result<TransitPasses> = try {
        parse(service.getTransitPasses(networkId)).map { it.toTransitPasses() }
    } catch (e: IOException) {
        Result.error(e)
    }
}
