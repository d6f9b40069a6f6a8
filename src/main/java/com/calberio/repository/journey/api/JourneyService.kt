/*
 * Retrofit interface of the route web service (base BaseUrlString.V3, InstantCore/v3/): route
 * search per mode, real-time schedules of a journey step, the shapes of a journey, and the user's
 * journey history (pages, key figures, deletion).
 */
package com.calberio.repository.journey.api

import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.webservice.route.data.JourneyRequestBody
import com.calberio.webservice.route.data.JourneyShapeResponse
import com.calberio.webservice.route.data.JourneysResponse
import com.calberio.webservice.route.data.KpiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each call is a suspend function that names the network in its path and returns the raw Retrofit
 * Response, so an HTTP error status comes back as a Response while a failed connection is thrown.
 * JourneyRemoteDataSource supplies the network id and turns both outcomes into a Result.
 */
interface JourneyService {

    /**
     * The mode is a path segment, not part of the body; DefaultFlextimeRepository asks for
     * "TRANSPORT". A GET to ".../journeys/schedules" stays apart from this POST route.
     */
    @POST("networks/{networkId}/journeys/{mode}")
    suspend fun getJourneys(
        @Path("networkId") networkId: Int,
        @Path("mode") mode: String,
        @Body request: JourneyRequestBody,
    ): Response<JourneysResponse>

    /**
     * Retrofit leaves out a query whose value is null, so any of the four stop ids may be missing;
     * the other seven are always sent.
     */
    @GET("networks/{networkId}/journeys/schedules")
    suspend fun getJourneySchedule(
        @Path("networkId") networkId: Int,
        @Query("stopAreaId") stopAreaId: String?,
        @Query("stopPointId") stopPointId: String?,
        @Query("toStopAreaId") toStopAreaId: String?,
        @Query("toStopPointId") toStopPointId: String?,
        @Query("direction") direction: String,
        @Query("lineId") lineId: String,
        @Query("vehicleJourneyId") vehicleJourneyId: String,
        @Query("destinationDisplay") destinationDisplay: String,
        @Query("vehicleJourneyDeparture") vehicleJourneyDeparture: String,
        @Query("destinationId") destinationId: String,
        @Query("vehicleNumber") vehicleNumber: String,
    ): Response<JourneySchedulesResponse>

    @GET("networks/{networkId}/journeys/{journeyId}/shapes")
    suspend fun getJourneyShape(
        @Path("networkId") networkId: Int,
        @Path("journeyId") journeyId: String,
    ): Response<List<JourneyShapeResponse>>

    /**
     * Unlike the history calls, which name the user "me", this one takes an explicit user id.
     */
    @GET("networks/{networkId}/users/{userId}/journeys/kpis")
    suspend fun getJourneysHistoryKpis(
        @Path("networkId") networkId: Int,
        @Path("userId") userId: Long,
        @Query("timestamp") currentTimestamp: Long,
    ): Response<List<KpiResponse>>

    /**
     * JourneyHistoryPagingSource sends page 0 first; an answer shorter than size is the last page.
     */
    @GET("networks/{networkId}/users/me/journeys/history")
    suspend fun getJourneyHistory(
        @Path("networkId") networkId: Int,
        @Query("from") from: Long,
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): Response<List<JourneysResponse.Group.ResultJourney>>

    /**
     * Clears all of the signed-in user's history on that network.
     */
    @DELETE("networks/{networkId}/users/me/journeys/history")
    suspend fun deleteJourneyHistory(@Path("networkId") networkId: Int): Response<Unit>
}
