/*
 * What a ride-sharing path tells of the ride: the service that found it (operator id), whether it
 * tells the seats left, and how many are left. Filled from JSON through Gson field names and
 * parcelled with its path.
 */
package com.calberio.instantbase.model.trip.results.pathinfo.ridesharing

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RideSharingInfo(
    @SerializedName("operatorId")
    val operatorId: String? = null,
    @SerializedName("placesAvailability")
    val placesAvailability: Boolean = false,
    @SerializedName("availableSeats")
    val availableSeats: Int = -1,
) : Parcelable
