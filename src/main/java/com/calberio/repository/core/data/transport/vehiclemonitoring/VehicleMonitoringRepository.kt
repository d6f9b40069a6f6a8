/*
 * Contract for the live positions of a line's vehicles: only the vehicles whose position is known
 * are given.
 */
package com.calberio.repository.core.data.transport.vehiclemonitoring

import com.calberio.core.utilities.result.Result
import com.calberio.webservice.core.data.vehiclemonitoring.VehiclesMonitoringResponse

interface VehicleMonitoringRepository {

    suspend fun getLineVehicles(lineId: String): Result<List<VehiclesMonitoringResponse.Vehicle>>
}
