/*
 * Fetches the description of the current network from the V1 core service. The network asked is
 * the one the AppNetworkManager holds; a refused answer or no answer at all is an error result.
 */
package com.calberio.repository.core.data.transport

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV1
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.network.NetworkResponse
import java.io.IOException

class NetworkRemoteDataSource(
    private val service: InstantCoreServiceV1,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun getNetwork(): Result<NetworkResponse> = try {
        parse(service.getNetwork(appNetworkManager.id))
    } catch (e: IOException) {
        Result.error(e)
    }
}
