/*
 * The body sent to add or change one of the user's vehicles for ride sharing: make, model,
 * colour, licence plate and the number of seats offered to passengers.
 */
package com.calberio.webservice.ridesharing.user

import com.google.gson.annotations.SerializedName

data class UserVehicleRequest(
    @SerializedName("brand") val brand: String,
    @SerializedName("model") val model: String,
    @SerializedName("color") val color: String? = null,
    @SerializedName("licensePlate") val licensePlate: String? = null,
    @SerializedName("seats") val seats: Int
)
