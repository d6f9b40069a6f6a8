/*
 * Retrofit interface of the proximity endpoint of the V3 core web service (InstantCore/v3/): every
 * place of the network within a distance of a position, grouped by kind, with the paths of the
 * lines serving the stops found. Returns the raw Response, so the caller checks the status and a
 * null body.
 */
package com.calberio.repository.proximity.api

import com.calberio.webservice.core.data.StopAreaResponse
import com.calberio.webservice.core.data.StopPointResponse
import com.calberio.webservice.core.data.place.BikeParkResponse
import com.calberio.webservice.core.data.place.BikeRentalAgencyResponse
import com.calberio.webservice.core.data.place.BikeSharingStationResponse
import com.calberio.webservice.core.data.place.CarSharingStationResponse
import com.calberio.webservice.core.data.place.ChargingStationResponse
import com.calberio.webservice.core.data.place.DisruptionPlaceResponse
import com.calberio.webservice.core.data.place.FreeFloatingVehicleResponse
import com.calberio.webservice.core.data.place.KickScooterStationResponse
import com.calberio.webservice.core.data.place.ParkAndRideResponse
import com.calberio.webservice.core.data.place.ParkResponse
import com.calberio.webservice.core.data.place.PointOfInterestResponse
import com.calberio.webservice.core.data.place.PointOfSaleResponse
import com.calberio.webservice.core.data.place.RideSharingAdResponse
import com.calberio.webservice.core.data.place.RideSharingParkResponse
import com.calberio.webservice.core.data.place.RideSharingStationResponse
import com.calberio.webservice.core.data.place.SecureBikeParkResponse
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The single endpoint is a GET on networks/{networkId}/proximity. Retrofit puts the Int into the
 * path and adds latlon and distance as query parameters. With networkId 3, latLon "45.1,5.7" and
 * distance 500, it asks networks/3/proximity for latlon 45.1,5.7 within 500, relative to the V3
 * base URL. ProximityRepository is the caller shown. It passes appNetworkManager.id as the
 * network, builds latLon from a LatLng as latitude, a comma, then longitude, and hands the
 * Response to parse. It turns any exception other than cancellation into an error result, and it
 * runs the call inside the IO dispatcher.
 */
interface ProximityService {

    /** latlon is "lat,lon"; distance in metres. */
    @GET("networks/{networkId}/proximity")
    suspend fun getProximity(
        @Path("networkId") networkId: Int,
        @Query("latlon") latLon: String,
        @Query("distance") distance: Int
    ): Response<ProximityResponse>
}

/** The places around a position, by kind, and the paths of the lines serving the stops among them. */
data class ProximityResponse(
    @SerializedName("stopAreas") val stopAreas: List<StopAreaResponse> = emptyList(),
    @SerializedName("stopPoints") val stopPoints: List<StopPointResponse> = emptyList(),
    @SerializedName("pointsOfInterest") val pointsOfInterest: List<PointOfInterestResponse> = emptyList(),
    @SerializedName("parks") val parks: List<ParkResponse> = emptyList(),
    @SerializedName("parkAndRides") val parkAndRides: List<ParkAndRideResponse> = emptyList(),
    @SerializedName("rideSharingParks") val rideSharingParks: List<RideSharingParkResponse> = emptyList(),
    @SerializedName("rideSharingStations") val rideSharingStations: List<RideSharingStationResponse> = emptyList(),
    @SerializedName("rideSharingAds") val rideSharingAds: List<RideSharingAdResponse> = emptyList(),
    @SerializedName("bikeSharingStations") val bikeSharingStations: List<BikeSharingStationResponse> = emptyList(),
    @SerializedName("carSharingStations") val carSharingStations: List<CarSharingStationResponse> = emptyList(),
    @SerializedName("chargingStations") val chargingStations: List<ChargingStationResponse> = emptyList(),
    @SerializedName("kickScooterStations") val kickScooterStations: List<KickScooterStationResponse> = emptyList(),
    @SerializedName("secureBikeParks") val secureBikeParks: List<SecureBikeParkResponse> = emptyList(),
    @SerializedName("bikeParks") val bikeParks: List<BikeParkResponse> = emptyList(),
    @SerializedName("pointsOfSale") val pointsOfSale: List<PointOfSaleResponse> = emptyList(),
    @SerializedName("freeFloatingVehicles") val freeFloatingVehicles: List<FreeFloatingVehicleResponse> = emptyList(),
    @SerializedName("bikeRentalAgencies") val bikeRentalAgencies: List<BikeRentalAgencyResponse> = emptyList(),
    @SerializedName("disruptionPlaces") val disruptionPlaces: List<DisruptionPlaceResponse> = emptyList(),
    @SerializedName("shapes") val shapes: List<ShapeResponse> = emptyList()
) {
    // This is one line path of the shapes list. Every constructor parameter has a default, so
    // Kotlin generates a no-argument constructor, which Gson uses. A key the server leaves out
    // therefore keeps its default, null here or an empty list in ProximityResponse, instead of
    // failing the parse. ProximityRepository.toProximities drops each entry whose shape is null
    // and builds a Shape from the rest, passing color through even when it is null. Three entries
    // of which one lacks shape thus give two Shape values, in their original order.
    data class ShapeResponse(
        @SerializedName("shape") val shape: String? = null,
        @SerializedName("color") val color: String? = null
    )
}
