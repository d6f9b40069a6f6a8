/*
 * The public-transport vehicle of a ride-sharing user journey's step: the line it runs on (id,
 * short name, mode, colour), from which the step's line is found or built.
 */
package com.calberio.instantbase.model.ridesharing.userjourney.step

import com.google.gson.annotations.SerializedName

class VehicleJourneyInfo(
    @SerializedName("lineId") var lineId: String? = null,
    @SerializedName("lineSname") var lineSname: String? = null,
    @SerializedName("mode") var mode: String? = null,
    @SerializedName("color") var color: String? = null,
)
