/*
 * One of the user's vehicles as the user service keeps it: its id (used to change or delete it)
 * and what the user gave (make, model, colour, licence plate, seats offered).
 */
package com.calberio.webservice.ridesharing.user

import com.google.gson.annotations.SerializedName

data class UserVehicleResponse(
    @SerializedName("id") val id: Long,
    @SerializedName("brand") val brand: String,
    @SerializedName("model") val model: String,
    @SerializedName("color") val color: String? = null,
    @SerializedName("licensePlate") val licensePlate: String? = null,
    @SerializedName("seats") val seats: Int
)
