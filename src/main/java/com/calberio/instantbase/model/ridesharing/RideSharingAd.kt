/*
 * A ride-sharing ad: a driver offering seats from one place to another at a departure time, with
 * the service that publishes it. Context tells the detail screen how it was opened (from search
 * results, read only, or to book). A booked seat gives a RideSharingTrip with its journeys.
 */
package com.calberio.instantbase.model.ridesharing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RideSharingAd(
    @SerializedName("id") val id: String,
    @SerializedName("brandId") val brandId: String? = null,
    @SerializedName("driver") val driver: String? = null,
    @SerializedName("placeFromId") val placeFromId: String? = null,
    @SerializedName("placeToId") val placeToId: String? = null,
    @SerializedName("departure") val departure: String? = null,
    @SerializedName("seats") val seats: Int = 0
) : Serializable {

    enum class Context {
        RESULTS,
        RESULTS_READ_ONLY_DETAILS,
        BOOKING
    }
}

/** One journey of a booked ride: from, to, departure and driver. */
data class RideSharingJourney(
    @SerializedName("id") val id: String,
    @SerializedName("departure") val departure: String? = null,
    @SerializedName("driver") val driver: String? = null,
    @SerializedName("from") val from: Place? = null,
    @SerializedName("to") val to: Place? = null
) : Serializable {
    data class Place(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String? = null,
        @SerializedName("lat") val lat: Double = 0.0,
        @SerializedName("lon") val lon: Double = 0.0
    ) : Serializable
}

/** A seat booked in an ad: the trip id, the ad and the journeys of the ride. */
data class RideSharingTrip(
    @SerializedName("tripId") val tripId: String,
    @SerializedName("ad") val ad: RideSharingAd? = null,
    @SerializedName("journeys") val journeys: ArrayList<RideSharingJourney> = arrayListOf()
) : Serializable
