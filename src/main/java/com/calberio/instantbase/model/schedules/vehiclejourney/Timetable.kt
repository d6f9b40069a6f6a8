/*
 * One entry of a vehicle journey's timetable: the stop point where the vehicle calls (its name,
 * its stop area and its position) and the departure time there, an ISO 8601 date and time that
 * the date tools read with the format this entry reports.
 */
package com.calberio.instantbase.model.schedules.vehiclejourney

import com.calberio.maps.model.LatLng
import com.calberio.sdk.tools.DateFormatInterface
import com.google.gson.annotations.SerializedName
import com.`is`.android.tools.date.DateTools

class Timetable(
    @SerializedName("vehicleJourney") var vehicleJourney: String? = null,
    @SerializedName("stopAreaId") var stopareaid: String? = null,
    @SerializedName("stopPointName") var stoppointname: String? = null,
    @SerializedName("departureDateTime") var departuredatetime: String? = null,
    @SerializedName("lat") var lat: Double? = null,
    @SerializedName("lon") var lon: Double? = null,
) : DateFormatInterface {

    /** Null when the entry has no coordinates. */
    val position: LatLng?
        get() {
            val lat = lat ?: return null
            val lon = lon ?: return null
            return LatLng(lat, lon)
        }

    override fun getDateFormat(): String = DateTools.ISO8601_FORMAT
}
