/*
 * Calls the core web service for the schedule screens' network data: the network's airports and
 * one airport's flight departures and arrivals. Every answer becomes a Result, so an HTTP error or
 * a failed call reaches the caller as Result.Error with the status code, never as a throw. The
 * network id comes from the app's current network at each call.
 */
package com.`is`.android.data.schedules

import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.schedules.model.FlightSchedulesResponse
import retrofit2.Response
import retrofit2.awaitResponse

class ScheduleRemoteDataSource(
    private val instantCoreService: InstantCoreService,
    private val appNetworkManager: AppNetworkManager
) {

    suspend fun getAirports(): Result<List<StopArea>> = parse {
        instantCoreService.getAirports(appNetworkManager.network.id).awaitResponse()
    }.let { result -> if (result is Result.Success) Result.Success(result.data.airports) else result as Result.Error }

    suspend fun getFlightSchedules(airportId: String): Result<FlightSchedulesResponse> = parse {
        instantCoreService.getFlightSchedules(appNetworkManager.network.id, airportId)
    }

    /** A body of a successful answer is the data; anything else is an error with its HTTP code. */
    private suspend fun <T : Any> parse(call: suspend () -> Response<T>): Result<T> = try {
        val response = call()
        val body = response.body()
        if (response.isSuccessful && body != null) Result.Success(body)
        else Result.Error(Exception("HTTP ${response.code()} ${response.message()}"), code = response.code(), raw = response.errorBody()?.string())
    } catch (e: Exception) {
        Result.Error(e)
    }
}
