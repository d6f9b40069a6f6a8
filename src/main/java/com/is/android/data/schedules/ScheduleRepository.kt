/*
 * The schedule screens' repository: airports and flight schedules from the remote data source.
 * The airport list is kept after the first successful load, so the cached read answers without a
 * call once it is filled, and falls back to a call while it is still empty.
 */
package com.`is`.android.data.schedules

import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.stop.StopArea
import com.`is`.android.data.schedules.model.FlightSchedulesResponse

class ScheduleRepository(private val remote: ScheduleRemoteDataSource) {

    @Volatile
    private var airports: List<StopArea>? = null

    /** Always asks the server, and replaces the kept list when it answers. */
    suspend fun getAirports(): Result<List<StopArea>> =
        remote.getAirports().also { if (it is Result.Success) airports = it.data }

    /** The kept list when there is one, else the server's answer. */
    suspend fun getCachedAirports(): Result<List<StopArea>> =
        airports?.let { Result.Success(it) } ?: getAirports()

    suspend fun getFlightSchedules(airportId: String): Result<FlightSchedulesResponse> =
        remote.getFlightSchedules(airportId)
}
