/*
 * The run of a vehicle that a public transport path rides, as the journey planner sends it: its id,
 * the direction and destination shown on the vehicle, the destination stop's id, the vehicle's
 * number when known, and the line. The roadmap and the guidance ask the real-time schedules of the
 * path with it.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PathVehicleJourney(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("direction")
    val direction: String? = null,
    @SerializedName("destinationdisplay")
    val destinationdisplay: String? = null,
    @SerializedName("destinationId")
    val destinationId: String? = null,
    @SerializedName("vehicleNumber")
    val vehicleNumber: String? = null,
    @SerializedName("line")
    val line: Line? = null,
) : Parcelable
