/*
 * Retrofit interface for the core web service of the app's own screens (the V3 base URL, built in
 * remoteDataSourceModule), with every endpoint under networks/{networkId} relative to that base.
 * QR code resolution and the device's traffic-alert subscriber (its subscriptions to lines and
 * sub-networks). Each suspend function makes one HTTP call and returns the raw Response, so callers check the
 * status code and a null body themselves. Java callers pass the Continuation themselves.
 * The legacy managers' calls (parks, airports, shared bikes and cars, a locality's lines, stop-area search) come
 * as Calls to enqueue or as suspend functions, as their managers use them. The legacy route search takes
 * its network from the request.
 * The disruption boards of the lines and of the sub-networks and the disruptions of chosen lines (favourites) are
 * suspend functions too.
 */
package com.`is`.android.data.remote

import com.calberio.instantbase.model.alerting.AlertingRequestBody
import com.calberio.instantbase.model.alerting.AlertingSubscriberResponse
import com.calberio.instantbase.model.responses.JourneysReponse
import com.`is`.android.data.remote.request.QRCodeActionRequest
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest
import com.`is`.android.data.remote.response.AirportsResponse
import com.`is`.android.data.remote.response.BikeSharingStationsResponse
import com.`is`.android.data.remote.response.CarSharingStationsResponse
import com.`is`.android.data.remote.response.ParkAndRidesResponse
import com.`is`.android.data.remote.response.ParksResponse
import com.`is`.android.data.remote.response.QRCodeActionResponse
import com.`is`.android.data.remote.response.RideSharingParksResponse
import com.`is`.android.data.remote.response.StopAreasResponse
import com.`is`.android.domain.DestinationsResponse
import com.`is`.android.domain.LineTimeSortedLinesDisruptionsResponse
import com.`is`.android.domain.LinesResponse
import com.`is`.android.domain.LinesWithDisruptionsResponse
import com.`is`.android.domain.SubNetworksLinesDisruptionsRawResponse
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.`is`.android.data.schedules.model.FlightSchedulesResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface InstantCoreService {

    /**
     * Resolves a scanned QR code into the action it stands for (next departures of a stop point or
     * stop area, or a web page); an unknown code answers 404.
     */
    @POST("networks/{networkId}/qrcode/action")
    suspend fun getQRCodeAction(
        @Path("networkId") networkId: Int,
        @Body request: QRCodeActionRequest
    ): Response<QRCodeActionResponse>

    /** Registers the device (its push token) as a traffic-alert subscriber; the answer carries its id. */
    @POST("networks/{networkId}/alerting/subscribers")
    suspend fun addAlertingSubscriber(
        @Path("networkId") network: Int,
        @Body body: AlertingRequestBody
    ): Response<AlertingSubscriberResponse>

    /** The subscriber with its subscriptions; an unknown id answers 404. */
    @GET("networks/{networkId}/alerting/subscribers/{id}")
    suspend fun getAlertingSubscriber(
        @Path("networkId") network: Int,
        @Path("id") id: String?
    ): Response<AlertingSubscriberResponse>

    /** Applies the body's media and subscription changes in order; an unknown id answers 404. */
    @PUT("networks/{networkId}/alerting/subscribers/{id}")
    suspend fun updateAlertingSubscriber(
        @Path("networkId") network: Int,
        @Path("id") id: String?,
        @Body body: AlertingRequestBody
    ): Response<AlertingSubscriberResponse>

    @DELETE("networks/{networkId}/alerting/subscribers/{id}")
    suspend fun deleteAlertingSubscriber(
        @Path("networkId") network: Int,
        @Path("id") id: String?
    ): Response<Unit>

    @GET("networks/{networkId}/parks")
    fun getParks(@Path("networkId") network: Int): Call<ParksResponse>

    @GET("networks/{networkId}/parkAndRides")
    fun getParkAndRides(@Path("networkId") network: Int): Call<ParkAndRidesResponse>

    @GET("networks/{networkId}/rideSharingParks")
    fun getRideSharingParks(@Path("networkId") network: Int): Call<RideSharingParksResponse>

    @GET("networks/{networkId}/airports")
    fun getAirports(@Path("networkId") network: Int): Call<AirportsResponse>

    /** One airport's flight departures and arrivals; an airport the network does not have answers 404. */
    @GET("networks/{networkId}/airports/{airportId}/flights")
    suspend fun getFlightSchedules(
        @Path("networkId") network: Int,
        @Path("airportId") airportId: String
    ): Response<FlightSchedulesResponse>

    @GET("networks/{networkId}/bikeSharingStations")
    fun getBikeSharingStations(@Path("networkId") network: Int): Call<BikeSharingStationsResponse>

    @GET("networks/{networkId}/carSharingStations")
    fun getCarSharingStations(@Path("networkId") network: Int): Call<CarSharingStationsResponse>

    /** The home map line's destinations: the termini of the network's lines. */
    @GET("networks/{networkId}/mapLine/destinations")
    fun getMapLineDestinations(@Path("networkId") network: Int): Call<DestinationsResponse>

    /** The home map line's real-time lines: those with vehicle journeys running now. */
    @GET("networks/{networkId}/mapLine/vehicleJourneys")
    fun getMapLineVehicleJourneys(@Path("networkId") network: Int): Call<LinesResponse>

    /** The lines serving a locality, with their disruptions; an unknown locality answers 404. */
    @GET("networks/{networkId}/localities/{localityId}/lines")
    suspend fun getLinesAndDisruptionsFromLocality(
        @Path("networkId") network: Int,
        @Path("localityId") localityId: String
    ): Response<LinesWithDisruptionsResponse>

    /**
     * The lines of the network, of the modes joined with "|" (all when empty) and whose names match search (all when
     * null); scholar 0 leaves out the school lines.
     */
    @GET("networks/{networkId}/lines")
    suspend fun getLines(
        @Path("networkId") network: Int,
        @Query("modes") modes: String,
        @Query("scholar") scholar: Int,
        @Query("context") context: String,
        @Query("search") search: String?
    ): Response<LinesWithDisruptionsResponse>

    /**
     * The lines board of the network: its lines, each listing its current and future disruptions by id, and those
     * disruptions; withDisruptionsOnly 1 keeps only the disrupted lines.
     */
    @GET("networks/{networkId}/disruptions/boards/lines")
    suspend fun getBoardsLines(
        @Path("networkId") network: Int,
        @Query("withDisruptionsOnly") withDisruptionsOnly: Int
    ): Response<LinesWithDisruptionsResponse>

    /** The sub-networks board: each sub-network with its current and future disruptions by id, and those disruptions. */
    @GET("networks/{networkId}/disruptions/boards/subnetworks")
    suspend fun getBoardsSubnetworks(@Path("networkId") network: Int): Response<SubNetworksLinesDisruptionsRawResponse>

    /** The current and future disruptions of the lines whose ids are joined with "|", one block per line. */
    @GET("networks/{networkId}/lines/disruptions")
    suspend fun getSpecificDisruptions(
        @Path("networkId") network: Int,
        @Query("lineIds") joinedLineIds: String
    ): Response<LineTimeSortedLinesDisruptionsResponse>

    /**
     * Stop areas whose name matches search (all when null), nearest first when latlon is given; scholar 0 leaves
     * out the stop areas only school lines serve.
     */
    @GET("networks/{networkId}/stopAreas")
    suspend fun getStopAreas(
        @Path("networkId") network: Int,
        @Query("context") context: String,
        @Query("search") search: String?,
        @Query("scholar") scholar: Int,
        @Query("nbItems") nbItems: Int,
        @Query("latlon") latlon: String?
    ): Response<StopAreasResponse>

    /**
     * Route search of the legacy screens (road map stand changes, favourite journey traffic
     * check): the journeys answering the request, on the network it was built for. An invalid
     * request answers 400.
     */
    @POST("networks/{networkId}/journeys")
    suspend fun getJourneys(
        @Path("networkId") network: Int,
        @Body request: JourneysParametersRequest
    ): Response<JourneysReponse>

    /** The route search of the request, on the request's own network. */
    suspend fun getJourneys(request: JourneysParametersRequest): Response<JourneysReponse> =
        getJourneys(request.networkId, request)

    /**
     * Next departures of the next-departures screen, one endpoint per set of known values: a stop area
     * (every line; direction OUTWARD / RETURN, none for both), a stop point alone, a line at a stop point
     * in one direction, a line at a stop area, and a line from one stop area to another. walkFrom and
     * walkTo ("lat,lon") add the walk to or from the stop; null values are left out of the URL.
     */
    @GET("networks/{networkId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getSchedules(
        @Path("networkId") networkId: Int,
        @Path("stopAreaId") stopAreaId: String?,
        @Query("direction") direction: String?,
        @Query("walkFrom") walkFrom: String?,
        @Query("walkTo") walkTo: String?
    ): Response<NextDeparturesResponse>

    /**
     * The journey timetable's day: count departures of a line at a stop area from dateTime (the
     * day's start), in one direction (both when null).
     */
    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getTimesheet(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("stopAreaId") stopAreaId: String,
        @Query("direction") direction: String?,
        @Query("datetime") dateTime: String,
        @Query("count") count: Int
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/stopPoints/{stopPointId}/schedules")
    suspend fun getSchedulesStopPointWithoutLine(
        @Path("networkId") networkId: Int,
        @Path("stopPointId") stopPointId: String?
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/lines/{lineId}/stopPoints/{stopPointId}/schedules")
    suspend fun getSchedulesStopPointDirection(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String?,
        @Path("stopPointId") stopPointId: String?,
        @Query("direction") direction: String?,
        @Query("walkFrom") walkFrom: String?,
        @Query("walkTo") walkTo: String?
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getSchedulesWithLine(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String?,
        @Path("stopAreaId") stopAreaId: String?,
        @Query("fromQRCode") fromQRCode: String?,
        @Query("walkFrom") walkFrom: String?,
        @Query("walkTo") walkTo: String?
    ): Response<NextDeparturesResponse>

    /** A line at a stop area, only the departures towards the destination shown as destinationDisplay. */
    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getSchedulesWithDisplayName(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String?,
        @Path("stopAreaId") stopAreaId: String?,
        @Query("destinationDisplay") destinationDisplay: String?
    ): Response<NextDeparturesResponse>

    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/schedules")
    suspend fun getSchedulesDirect(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String?,
        @Path("stopAreaId") stopAreaId: String?,
        @Path("toStopAreaId") toStopAreaID: String?,
        @Query("fromQRCode") fromQRCode: String?
    ): Response<NextDeparturesResponse>
}
