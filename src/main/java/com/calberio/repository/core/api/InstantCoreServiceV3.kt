/*
 * Retrofit interface for the V3 core web service, with every endpoint scoped under
 * networks/{networkId} relative to the Retrofit base URL. Retrofit generates the implementation
 * through create(), and each suspend function makes one HTTP call when awaited from a coroutine.
 * Every function returns the raw Response rather than the body, so callers must check the status
 * code themselves and handle a null body on error responses. Query parameters typed as nullable
 * and defaulted to null are left out of the URL when null, while non-null defaults are always
 * sent.
 */
package com.calberio.repository.core.api

import com.calberio.repository.core.data.transport.networkplans.NetworkPlanListResponse
import com.calberio.webservice.core.data.CheckDataRequest
import com.calberio.webservice.core.data.CheckDataResponse
import com.calberio.webservice.core.data.DirectionsResponse
import com.calberio.webservice.core.data.DisruptionsResponse
import com.calberio.webservice.core.data.LinesResponse
import com.calberio.webservice.core.data.TwitterFeedResponse
import com.calberio.webservice.core.data.VehicleJourneysResponse
import com.calberio.webservice.core.data.disruptions.DisruptionBoardLightResponse
import com.calberio.webservice.core.data.disruptions.DisruptionsBoardAreasResponse
import com.calberio.webservice.core.data.disruptions.TimeSortedLinesDisruptionsResponse
import com.calberio.webservice.core.data.layouts.LayoutItemsResponse
import com.calberio.webservice.core.data.msp.PurchaseHistoryMspResponse
import com.calberio.webservice.core.data.newsfeed.NewsFeedsResponse
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.calberio.webservice.core.data.roadalerts.RoadTrafficAlertRequest
import com.calberio.webservice.core.data.roadalerts.RoadTrafficAlertResponse
import com.calberio.webservice.core.data.route.options.JourneyOptionResponse
import com.calberio.webservice.core.data.route.options.LayoutItineraryResponse
import com.calberio.webservice.core.data.route.transitpass.TransitPassListResponse
import com.calberio.webservice.core.data.sav.HelpUrlsResponse
import com.calberio.webservice.core.data.tod.TodGetLineBookableTimesheetResponse
import com.calberio.webservice.core.data.tod.TodPointsResponse
import com.calberio.webservice.core.data.tod.TodZoneResponse
import com.calberio.webservice.core.data.user.KasUserItineraryPreferencesResponse
import com.calberio.webservice.core.data.vehiclemonitoring.VehiclesMonitoringResponse
import com.calberio.webservice.core.data.zones.ProviderZoneResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface InstantCoreServiceV3 {

    /**
     * The lastUpdate string goes verbatim into the If-Modified-Since header. Under standard HTTP
     * the server may answer 304 with no body, and the Response wrapper lets the caller tell that
     * apart from fresh content.
     */
    @GET("networks/{networkId}/layout")
    suspend fun getAllLayoutItemsAsync(
        @Path("networkId") networkId: Int,
        @Header(value = "If-Modified-Since") lastUpdate: String
    ): Response<LayoutItemsResponse>

    /**
     * With page and size left null, neither query parameter is sent and the server's own paging
     * defaults apply.
     */
    @GET("networks/{networkId}/newsFeed")
    suspend fun newsFeedAsync(
        @Path("networkId") networkId: Int,
        @Query("page") page: Int? = null,
        @Query("pageSize") size: Int? = null
    ): Response<NewsFeedsResponse>

    @GET("networks/{networkId}/disruptions/boards/areas")
    suspend fun requestBoardAreasDisruptions(
        @Path("networkId") networkId: Int
    ): Response<DisruptionsBoardAreasResponse>

    /**
     * The fixed realtime=1&now=1 query stays part of the relative URL, and Retrofit keeps it
     * alongside the substituted path values.
     */
    @GET("networks/{networkId}/lines/{lineId}/vehicleJourneys/directions?realtime=1&now=1")
    suspend fun getRealTimeVehicleAsync(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String
    ): Response<VehicleJourneysResponse>

    /**
     * The Boolean is written as the text true or false in the stopPoints query parameter.
     */
    @GET("networks/{networkId}/lines/{lineId}/directions")
    suspend fun getLineDirectionsStopPointsAsync(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Query("stopPoints") stopPoints: Boolean
    ): Response<DirectionsResponse>

    @GET("networks/{networkId}/layout/operators/help")
    suspend fun requestHelpUrlsAsync(
        @Path("networkId") networkId: Int
    ): Response<HelpUrlsResponse>

    /**
     * Unlike the nullable defaults, these are always sent, so a call with only a networkId of 5
     * requests networks/5/users/me/purchaseHistory?page=0&size=10.
     */
    @GET("networks/{networkId}/users/me/purchaseHistory")
    suspend fun requestPurchasesHistoryAsync(
        @Path("networkId") networkId: Int, @Query("page") page: Int = 0, @Query("size") size: Int = 10
    ): Response<PurchaseHistoryMspResponse>

    @GET("networks/{networkId}/lines/{lineId}/twitter")
    suspend fun getTwitterFeed(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String
    ): Response<TwitterFeedResponse>

    /**
     * The request body is serialised by the converter set on the Retrofit instance that creates
     * this service.
     */
    @POST("networks/{networkId}/checkData")
    suspend fun checkData(
        @Path("networkId") networkId: Int,
        @Body body: CheckDataRequest
    ): Response<CheckDataResponse>

    /**
     * brandId fills a path segment right after the network id, for example networks/5/abc/zones.
     * Retrofit URL-encodes path values by default, so reserved characters in it are escaped.
     */
    @GET("networks/{networkId}/{brandId}/zones")
    suspend fun getBrandZoneAsync(
        @Path("networkId") networkId: Int,
        @Path("brandId") brandId: String
    ): Response<ProviderZoneResponse>

    /**
     * modes, scholar and context are always sent, while search is sent only when non-null.
     */
    @GET("networks/{networkId}/lines")
    suspend fun getLines(
        @Path("networkId") networkId: Int,
        @Query("modes") modes: String,
        @Query("scholar") scholar: Int,
        @Query("context") context: String,
        @Query("search") search: String? = null
    ): Response<LinesResponse>

    /**
     * A single line is returned in the same LinesResponse type as the list endpoint.
     */
    @GET("networks/{networkId}/lines/{lineId}")
    suspend fun getLine(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String
    ): Response<LinesResponse>

    /**
     * The fixed withDisruptionsOnly=1 query is always part of this request.
     */
    @GET("networks/{networkId}/disruptions/boards/lines?withDisruptionsOnly=1")
    suspend fun getNetworkDisruptions(
        @Path("networkId") networkId: Int
    ): Response<DisruptionsResponse>

    /**
     * All line ids travel in one lineIds parameter, so the caller must join them into one string
     * before calling.
     */
    @GET("networks/{networkId}/lines/disruptions")
    suspend fun getSpecificDisruptions(
        @Path("networkId") networkId: Int,
        @Query("lineIds") joinedLineIds: String
    ): Response<TimeSortedLinesDisruptionsResponse>

    @GET("networks/{networkId}/lines/{lineId}/vehicleMonitoring")
    suspend fun getLineVehiclesMonitoring(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String
    ): Response<VehiclesMonitoringResponse>

    @GET("networks/{networkId}/layout/itinerary")
    suspend fun getItineraryLayout(
        @Path("networkId") networkId: Int
    ): Response<LayoutItineraryResponse>

    /**
     * The schedule endpoints differ only in which path segments identify the stop. Here direction,
     * walkFrom and walkTo are non-null and always sent, so callers must supply a value even when
     * they want no filter.
     */
    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getLineNextDepartures(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("stopAreaId") stopAreaId: String,
        @Query("direction") direction: String,
        @Query("walkFrom") walkFrom: String,
        @Query("walkTo") walkTo: String,
    ): Response<NextDeparturesResponse>

    /**
     * This variant takes only the stop point, with no line, direction or walking parameters.
     */
    @GET("networks/{networkId}/stopPoints/{stopPointId}/schedules")
    suspend fun getStopPointNextDepartures(
        @Path("networkId") networkId: Int,
        @Path("stopPointId") stopPointId: String,
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/lines/{lineId}/stopPoints/{stopPointId}/schedules")
    suspend fun getStopPointNextDeparturesWithDirection(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("stopPointId") stopPointId: String,
        @Query("direction") direction: String,
        @Query("walkFrom") walkFrom: String,
        @Query("walkTo") walkTo: String,
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getStopAreaNextDepartures(
        @Path("networkId") networkId: Int,
        @Path("stopAreaId") stopAreaId: String,
        @Query("direction") direction: String,
        @Query("walkFrom") walkFrom: String,
        @Query("walkTo") walkTo: String,
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/transitPass")
    suspend fun getTransitPasses(
        @Path("networkId") networkId: Int
    ): Response<TransitPassListResponse>

    @GET("networks/{networkId}/userRoadTrafficAlerts")
    suspend fun getRoadTrafficAlerts(
        @Path("networkId") networkId: Int
    ): Response<RoadTrafficAlertResponse>

    /**
     * The Unit body means only the status code matters, so callers judge success from
     * isSuccessful.
     */
    @POST("networks/{networkId}/userRoadTrafficAlerts")
    suspend fun updateRoadTrafficAlerts(
        @Path("networkId") networkId: Int,
        @Body alerts: RoadTrafficAlertRequest
    ): Response<Unit>

    @GET("networks/{networkId}/disruptions/board/light")
    suspend fun getDisruptionsBoard(
        @Path("networkId") networkId: Int
    ): Response<DisruptionBoardLightResponse>

    /**
     * The body is a top-level JSON array, so it maps directly to a List.
     */
    @GET("networks/{networkId}/layout/itinerary/preferences/modes")
    suspend fun getJourneyOptions(
        @Path("networkId") networkId: Int
    ): Response<List<JourneyOptionResponse>>

    /**
     * Both origin and destination stop areas are path segments, and direction is the only query
     * parameter.
     */
    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/schedules")
    suspend fun getFromToNextDepartures(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("stopAreaId") stopAreaId: String,
        @Path("toStopAreaId") toStopAreaId: String,
        @Query("direction") direction: String,
    ): Response<NextDeparturesResponse>

    /**
     * The response is likewise a bare JSON array of plans.
     */
    @GET("networks/{networkId}/maps")
    suspend fun getNetworkMaps(
        @Path("networkId") networkId: Int
    ): Response<List<NetworkPlanListResponse>>

    @GET("networks/{networkId}/lines/{lineId}/todInformation")
    suspend fun getLineTodInformation(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String
    ): Response<TodZoneResponse>

    /**
     * The nullable filters are omitted when null, while page 0 and size 100 are always sent unless
     * the caller overrides them.
     */
    @GET("networks/{networkId}/lines/{lineId}/todPoints")
    suspend fun getLineTodPoints(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Query("todPointsType") todPointsType: String? = null,
        @Query("todPointId") todPointId: String? = null,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 100
    ): Response<TodPointsResponse>

    /**
     * Retrofit repeats a List query once per element, so listOf("a", "b") becomes
     * departureAt=a&departureAt=b, and an empty list sends no departureAt at all.
     */
    @GET("networks/{networkId}/lines/{lineId}/directions/{directionId}/bookable-timesheet")
    suspend fun getTodLineBookableTimesheet(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("directionId") directionId: String,
        @Query("pickupId") pickupId: String,
        @Query("dropOffId") dropOffId: String,
        @Query("departureAt") departureAt: List<String>
    ): Response<TodGetLineBookableTimesheetResponse>

    @GET("networks/{networkId}/users/me/itinerary-preferences")
    suspend fun getUserItineraryPreferences(
        @Path("networkId") networkId: Int
    ): Response<KasUserItineraryPreferencesResponse>

    /**
     * The request uses the same type the GET returns, so fetched preferences can be edited and
     * posted back, and the server's echoed preferences come back in the response.
     */
    @POST("networks/{networkId}/users/me/itinerary-preferences")
    suspend fun updateUserItineraryPreferences(
        @Path("networkId") networkId: Int,
        @Body preferences: KasUserItineraryPreferencesResponse
    ): Response<KasUserItineraryPreferencesResponse>
}
