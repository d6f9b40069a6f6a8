/*
 * The vehicle run a public transport path rides, as the journey planner sends it: its id, the
 * direction and destination shown on the vehicle (with the destination's id), the vehicle's number
 * and the line it runs on. The roadmap and the guidance read them for the path's vehicle and the
 * home screen's saved roadmaps for the path's line.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class VehicleJourney(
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
