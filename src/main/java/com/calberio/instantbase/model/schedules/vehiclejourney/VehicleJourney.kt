/*
 * A vehicle journey of the legacy schedules: one run of a vehicle on its line, with the colours it
 * is shown in (the line's own when it sends none).
 */
package com.calberio.instantbase.model.schedules.vehiclejourney

import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName

class VehicleJourney(
    @SerializedName("id") var id: String? = null,
    @SerializedName("line") var line: Line? = null,
    @SerializedName("color") var color: String? = null,
    @SerializedName("textColor") var textColor: String? = null,
)
