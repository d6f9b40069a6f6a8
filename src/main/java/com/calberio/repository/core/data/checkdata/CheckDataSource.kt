/*
 * Asks the V3 service of the current network whether the data the app holds is still current:
 * it sends the version held of each kind of data (lines, stop areas, layout ...) and gets back the
 * server's version of each kind. A server error comes back as its Result.Error, and a call that
 * gets no answer as a Result.Error of its IOException.
 */
package com.calberio.repository.core.data.checkdata

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.CheckDataRequest
import com.calberio.webservice.core.data.CheckDataResponse
import java.io.IOException

class CheckDataSource(
    private val serviceApiV3: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun checkData(request: CheckDataRequest): Result<CheckDataResponse> = try {
        parse(serviceApiV3.checkData(networkId = appNetworkManager.id, body = request))
    } catch (e: IOException) {
        Result.error(e)
    }
}
