/*
 * Retrofit interface of the place endpoints of the V3 core web service (InstantCore/v3/, built in
 * placeModule), every path under networks/{networkId}. Each kind of place is read by its id from
 * its own collection (stopAreas/{id}, bikeSharingStations/{id} ...); the lines of a stop point,
 * the stop points of a stop area and the points of interest around a position come as lists, and
 * upcoming departures come from the schedules of a stop area or stop point, for one line or all.
 * Every function returns the raw Response, so callers check the status and a null body.
 */
package com.calberio.repository.place.api

import com.calberio.webservice.core.data.LinesResponse
import com.calberio.webservice.core.data.StopAreaResponse
import com.calberio.webservice.core.data.StopPointResponse
import com.calberio.webservice.core.data.place.BikeParkResponse
import com.calberio.webservice.core.data.place.BikeRentalAgencyResponse
import com.calberio.webservice.core.data.place.BikeSharingStationResponse
import com.calberio.webservice.core.data.place.CarSharingStationResponse
import com.calberio.webservice.core.data.place.ChargingStationResponse
import com.calberio.webservice.core.data.place.FreeFloatingVehicleResponse
import com.calberio.webservice.core.data.place.KickScooterStationResponse
import com.calberio.webservice.core.data.place.ParkAndRideResponse
import com.calberio.webservice.core.data.place.ParkResponse
import com.calberio.webservice.core.data.place.PointOfInterestResponse
import com.calberio.webservice.core.data.place.PointOfSaleResponse
import com.calberio.webservice.core.data.place.RideSharingParkResponse
import com.calberio.webservice.core.data.place.RideSharingStationResponse
import com.calberio.webservice.core.data.place.SecureBikeParkResponse
import com.calberio.webservice.core.data.place.WsSchedulesResponse
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaceService {

    @GET("networks/{networkId}/pointsOfInterest/{id}")
    suspend fun getPointOfInterest(@Path("networkId") networkId: Int, @Path("id") id: String): Response<PointOfInterestResponse>

    /**
     * latlon is "lat,lon"; categories are joined with "|" and left out when empty (all categories).
     */
    @GET("networks/{networkId}/pointsOfInterest")
    suspend fun getPointsOfInterest(
        @Path("networkId") networkId: Int,
        @Query("latlon") latLon: String,
        @Query("distance") distance: Int,
        @Query("categories") categories: String? = null
    ): Response<PointsOfInterestResponse>

    @GET("networks/{networkId}/stopAreas/{id}")
    suspend fun getStopArea(@Path("networkId") networkId: Int, @Path("id") id: String): Response<StopAreaResponse>

    @GET("networks/{networkId}/stopAreas/{id}/stopPoints")
    suspend fun getStopPointsInStopArea(@Path("networkId") networkId: Int, @Path("id") id: String): Response<StopPointsResponse>

    @GET("networks/{networkId}/stopPoints/{id}")
    suspend fun getStopPoint(@Path("networkId") networkId: Int, @Path("id") id: String): Response<StopPointResponse>

    @GET("networks/{networkId}/stopPoints/{id}/lines")
    suspend fun getStopPointLines(@Path("networkId") networkId: Int, @Path("id") id: String): Response<LinesResponse>

    @GET("networks/{networkId}/parks/{id}")
    suspend fun getPark(@Path("networkId") networkId: Int, @Path("id") id: String): Response<ParkResponse>

    @GET("networks/{networkId}/parkAndRides/{id}")
    suspend fun getParkAndRide(@Path("networkId") networkId: Int, @Path("id") id: String): Response<ParkAndRideResponse>

    @GET("networks/{networkId}/rideSharingStations/{id}")
    suspend fun getRideSharingStation(@Path("networkId") networkId: Int, @Path("id") id: String): Response<RideSharingStationResponse>

    @GET("networks/{networkId}/rideSharingParks/{id}")
    suspend fun getRideSharingPark(@Path("networkId") networkId: Int, @Path("id") id: String): Response<RideSharingParkResponse>

    @GET("networks/{networkId}/carSharingStations/{id}")
    suspend fun getCarSharingStation(@Path("networkId") networkId: Int, @Path("id") id: String): Response<CarSharingStationResponse>

    @GET("networks/{networkId}/bikeSharingStations/{id}")
    suspend fun getBikeSharingStation(@Path("networkId") networkId: Int, @Path("id") id: String): Response<BikeSharingStationResponse>

    @GET("networks/{networkId}/secureBikeParks/{id}")
    suspend fun getSecureBikePark(@Path("networkId") networkId: Int, @Path("id") id: String): Response<SecureBikeParkResponse>

    @GET("networks/{networkId}/bikeParks/{id}")
    suspend fun getBikePark(@Path("networkId") networkId: Int, @Path("id") id: String): Response<BikeParkResponse>

    @GET("networks/{networkId}/freeFloatingVehicles/{id}")
    suspend fun getFreeFloatingVehicle(@Path("networkId") networkId: Int, @Path("id") id: String): Response<FreeFloatingVehicleResponse>

    @GET("networks/{networkId}/pointsOfSale/{id}")
    suspend fun getPointOfSale(@Path("networkId") networkId: Int, @Path("id") id: String): Response<PointOfSaleResponse>

    @GET("networks/{networkId}/bikeRentalAgencies/{id}")
    suspend fun getBikeRentalAgency(@Path("networkId") networkId: Int, @Path("id") id: String): Response<BikeRentalAgencyResponse>

    @GET("networks/{networkId}/kickScooterStations/{id}")
    suspend fun getKickScooterStation(@Path("networkId") networkId: Int, @Path("id") id: String): Response<KickScooterStationResponse>

    @GET("networks/{networkId}/chargingStations/{id}")
    suspend fun getChargingStation(@Path("networkId") networkId: Int, @Path("id") id: String): Response<ChargingStationResponse>

    /** The next departures of every line of a stop area. */
    @GET("networks/{networkId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getStopAreaSchedules(
        @Path("networkId") networkId: Int,
        @Path("stopAreaId") stopAreaId: String
    ): Response<WsSchedulesResponse>

    @GET("networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules")
    suspend fun getLineStopAreaSchedules(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("stopAreaId") stopAreaId: String
    ): Response<WsSchedulesResponse>

    @GET("networks/{networkId}/stopPoints/{stopPointId}/schedules")
    suspend fun getStopPointSchedules(
        @Path("networkId") networkId: Int,
        @Path("stopPointId") stopPointId: String
    ): Response<WsSchedulesResponse>

    @GET("networks/{networkId}/lines/{lineId}/stopPoints/{stopPointId}/schedules")
    suspend fun getLineStopPointSchedules(
        @Path("networkId") networkId: Int,
        @Path("lineId") lineId: String,
        @Path("stopPointId") stopPointId: String
    ): Response<WsSchedulesResponse>
}

/** The stop points of a stop area. */
data class StopPointsResponse(
    @SerializedName("stopPoints") val stopPoints: List<StopPointResponse> = emptyList()
)

/** The points of interest around a position, nearest first. */
data class PointsOfInterestResponse(
    @SerializedName("pointsOfInterest") val pointsOfInterest: List<PointOfInterestResponse> = emptyList()
)
