/*
 * The live state of the vehicle serving a booked on-demand trip, as the user-journey service
 * reports it: where the vehicle is, where it is heading, its type (service code) and its status.
 * toLiveService (beside it) turns it into the LiveService the home bottom sheet shows.
 */
package com.`is`.android.data.userjourney.model

import com.calberio.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class UserJourneyLiveResponse(
    @SerializedName("vehiclePosition") val vehiclePosition: LatLng? = null,
    @SerializedName("destination") val destination: LatLng? = null,
    @SerializedName("vehicleType") val vehicleType: String? = null,
    @SerializedName("vehicleStatus") val vehicleStatus: String
)
