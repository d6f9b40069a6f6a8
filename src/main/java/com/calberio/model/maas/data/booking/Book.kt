/*
 * A MaaS booking as the backend answers it after a booking, an unlock or a lock: its id (null
 * when the service did not create one), the service, the state (BOOKED, STARTED, ENDED,
 * CANCELLED), the vehicle and station, the time span, the price in cents and its payment state.
 */
package com.calberio.model.maas.data.booking

import com.google.gson.annotations.SerializedName

data class Book(
    @SerializedName("bookingId") val bookingId: String? = null,
    @SerializedName("brandId") val brandId: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("vehicleId") val vehicleId: String? = null,
    @SerializedName("stationId") val stationId: String? = null,
    @SerializedName("startAt") val startAt: String? = null,
    @SerializedName("endAt") val endAt: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("paymentStatus") val paymentStatus: String? = null
)
