/*
 * Answers of the core web service's place lists that the legacy managers keep: car parks, park-and-rides, ride-sharing parks, airports (stop areas
 * served by planes), bike-sharing and car-sharing stations, and a stop-area search. Each wraps its list under
 * one key, read by Gson.
 */
package com.`is`.android.data.remote.response

import com.calberio.instantbase.model.stop.StopArea
import com.calberio.webservice.core.data.place.BikeSharingStationResponse
import com.calberio.webservice.core.data.place.CarSharingStationResponse
import com.calberio.webservice.core.data.place.ParkAndRideResponse
import com.calberio.webservice.core.data.place.ParkResponse
import com.calberio.webservice.core.data.place.RideSharingParkResponse
import com.google.gson.annotations.SerializedName

data class ParksResponse(@SerializedName("parks") val parks: List<ParkResponse> = emptyList())

data class ParkAndRidesResponse(@SerializedName("parkAndRides") val parkAndRides: List<ParkAndRideResponse> = emptyList())

data class RideSharingParksResponse(
    @SerializedName("rideSharingParks") val rideSharingParks: List<RideSharingParkResponse> = emptyList()
)

data class AirportsResponse(@SerializedName("airports") val airports: List<StopArea> = emptyList())

data class BikeSharingStationsResponse(
    @SerializedName("bikeSharingStations") val bikeSharingStations: List<BikeSharingStationResponse> = emptyList()
)

data class CarSharingStationsResponse(
    @SerializedName("carSharingStations") val carSharingStations: List<CarSharingStationResponse> = emptyList()
)

data class StopAreasResponse(@SerializedName("items") val items: List<StopArea> = emptyList())
