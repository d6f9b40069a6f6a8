/*
 * Reads a line's vehicles from the remote source each time (positions age fast, nothing is kept)
 * and drops those the server sends without a latitude or longitude.
 */
package com.calberio.repository.core.data.transport.vehiclemonitoring

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.webservice.core.data.vehiclemonitoring.VehiclesMonitoringResponse

class DefaultVehicleMonitoringRepository(
    private val remote: RemoteVehicleMonitoringDataSource
) : VehicleMonitoringRepository {

    override suspend fun getLineVehicles(lineId: String): Result<List<VehiclesMonitoringResponse.Vehicle>> =
        remote.getLineVehicles(lineId).map { answer -> answer.vehicles.filter { it.lat != null && it.lon != null } }
}
