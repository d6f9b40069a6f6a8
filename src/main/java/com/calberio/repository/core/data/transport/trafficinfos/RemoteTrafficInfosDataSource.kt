/*
 * Reads and writes the signed-in user's road-traffic alert themes on the V3 service for the
 * current network. Reading maps the answer to TrafficInfoSubscription alerts; writing sends the
 * themes to follow and succeeds with Unit on an empty answer. An unsigned user gets the server's
 * 401 as a Result.Error, and a call that gets no answer its IOException.
 */
package com.calberio.repository.core.data.transport.trafficinfos

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.getUnitResult
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.roadalerts.toRoadTrafficAlertRequest
import com.calberio.webservice.core.data.roadalerts.toTrafficInfoSubscriptions
import java.io.IOException

class RemoteTrafficInfosDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun getTrafficInfos(): Result<List<TrafficInfoSubscription.Alert>> = try {
        parse(service.getRoadTrafficAlerts(appNetworkManager.id)).map { it.toTrafficInfoSubscriptions() }
    } catch (e: IOException) {
        Result.error(e)
    }

    suspend fun updateTrafficInfos(items: List<TrafficInfoSubscription.Alert>): Result<Unit> = try {
        service.updateRoadTrafficAlerts(appNetworkManager.id, items.toRoadTrafficAlertRequest()).getUnitResult()
    } catch (e: IOException) {
        Result.error(e)
    }
}
