/*
 * Asks the V3 core service where the vehicles of a line are now, for the current network, on the
 * io dispatcher. An unknown line or a refused answer is an error result, as is no answer at all.
 */
package com.calberio.repository.core.data.transport.vehiclemonitoring

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.vehiclemonitoring.VehiclesMonitoringResponse
import kotlinx.coroutines.withContext
import java.io.IOException

class RemoteVehicleMonitoringDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager,
    private val dispatchers: CoroutinesDispatcherProvider
) {
    suspend fun getLineVehicles(lineId: String): Result<VehiclesMonitoringResponse> = withContext(dispatchers.io) {
        try {
            parse(service.getLineVehiclesMonitoring(appNetworkManager.id, lineId))
        } catch (e: IOException) {
            Result.error(e)
        }
    }
}
