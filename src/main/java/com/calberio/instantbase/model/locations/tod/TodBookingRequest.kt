/*
 * Holds a booking's requested departure and arrival times and its trip id. All are nullable, so
 * keys missing from the JSON stay null.
 */
package com.calberio.instantbase.model.locations.tod

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TodBookingRequest(
    @SerializedName("departureDateTime")
    val departureDateTime: Date? = null,
    @SerializedName("arrivalDateTime")
    val arrivalDateTime: Date? = null,
    @SerializedName("bookingTripId")
    val bookingTripId: String? = null,
)
