/*
 * Calls the route web service for the journey repository: route search per mode, a step's
 * real-time schedules, a journey's shapes, the user's history pages, its key figures and its
 * deletion. Each answer is wrapped in a Result; a call that throws (no connection, bad JSON)
 * becomes a Result.Error instead of reaching the caller.
 */
package com.calberio.repository.journey.data

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.journey.api.JourneyService
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.sdk.result.parse
import com.calberio.webservice.route.data.JourneyRequestBody
import com.calberio.webservice.route.data.JourneyShapeResponse
import com.calberio.webservice.route.data.JourneysResponse
import com.calberio.webservice.route.data.KpiResponse
import retrofit2.Response

class JourneyRemoteDataSource(
    private val service: JourneyService,
    private val appNetworkManager: AppNetworkManager,
) {
    private suspend fun <T> call(block: suspend () -> Response<T>): Result<T> =
        try {
            parse(block())
        } catch (e: Exception) {
            Result.error(e)
        }

    suspend fun getJourney(mode: String, networkId: Int, request: JourneyRequestBody): Result<JourneysResponse> =
        call { service.getJourneys(networkId, mode, request) }

    suspend fun getJourneySchedule(
        stopAreaId: String?,
        stopPointId: String?,
        toStopAreaId: String?,
        toStopPointId: String?,
        direction: String,
        lineId: String,
        vehicleJourneyId: String,
        destinationDisplay: String,
        vehicleJourneyDeparture: String,
        destinationId: String,
        vehicleNumber: String,
    ): Result<JourneySchedulesResponse> = call {
        service.getJourneySchedule(
            appNetworkManager.id, stopAreaId, stopPointId, toStopAreaId, toStopPointId, direction, lineId,
            vehicleJourneyId, destinationDisplay, vehicleJourneyDeparture, destinationId, vehicleNumber
        )
    }

    suspend fun getJourneyShape(journeyId: String): Result<List<JourneyShapeResponse>> =
        call { service.getJourneyShape(appNetworkManager.id, journeyId) }

    suspend fun getJourneysHistoryKpis(userId: Long, currentTimestamp: Long): Result<List<KpiResponse>> =
        call { service.getJourneysHistoryKpis(appNetworkManager.id, userId, currentTimestamp) }

    /** One page (from 0) of the journeys made since [from] (a timestamp). */
    suspend fun getJourneyHistory(from: Long, page: Int, size: Int): Result<List<JourneysResponse.Group.ResultJourney>> =
        call { service.getJourneyHistory(appNetworkManager.id, from, page, size) }

    suspend fun deleteJourneyHistory(): Result<Unit> =
        call { service.deleteJourneyHistory(appNetworkManager.id) }.let { if (it is Result.Success) Result.Success(Unit) else it }
}
