/*
 * Describes a zone as received from the web service, decoded by Gson through the SerializedName
 * keys into nested immutable data classes. A zone carries its display styling, actions, optional
 * booking details with a nested trip request, feeder stop points, and its meeting and drop-off
 * stop lists. Each feeder stop point in turn holds its own stops, lines and actions. Every
 * property has a default, so keys missing from the JSON leave null or an empty list.
 */
package com.calberio.webservice.core.data.tod

import com.google.gson.annotations.SerializedName
import com.calberio.webservice.actions.data.ActionResponse
import com.calberio.webservice.core.data.LineResponse
import com.calberio.webservice.core.data.StopPointResponse
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * Gson can start from these defaults before filling in the keys that are present. The geometries
 * value stays a raw string and is not parsed here, and the sname key is read into sSame.
 */
data class TodZoneResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("geometries") val geometries: String? = null,
    @SerializedName("zoneColor") val zoneColor: String? = null,
    @SerializedName("opacity") val opacity: Float? = null,
    @SerializedName("textColor") val textColor: String? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList(),
    @SerializedName("booking") val bookingInfo: BookingInfo? = null,
    @SerializedName("feederStopPoints") val feederStopPoints: List<FeederStopPoint> = emptyList(),
    @SerializedName("sname") val sSame: String? = null,
    @SerializedName("lname") val lName: String? = null,
    @SerializedName("meetingPoints") val meetingPoints: List<StopPointResponse> = emptyList(),
    @SerializedName("dropOffPoints") val dropOffPoints: List<StopPointResponse> = emptyList()
) {
    /**
     * Each booking field is optional on its own. The request field is set only when the JSON nests
     * a request object.
     */
    data class BookingInfo(
        @SerializedName("url") val url: String? = null,
        @SerializedName("phoneNumber") val phoneNumber: String? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("duration") val duration: Int? = null,
        @SerializedName("request") val request: BookingInfoRequest? = null
    )

    /**
     * Gson's own date handling builds both Date fields, so the text format it accepts depends on
     * how that Gson instance is configured.
     */
    data class BookingInfoRequest(
        @SerializedName("departureDateTime") val departureDateTime: Date? = null,
        @SerializedName("arrivalDateTime") val arrivalDateTime: Date? = null,
        @SerializedName("bookingTripId") val bookingTripId: String? = null
    )

    /**
     * The lat and lon fields are nullable and set independently, so a feeder stop point may arrive
     * without a usable position.
     */
    data class FeederStopPoint(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null,
        @SerializedName("city") val city: String? = null,
        @SerializedName("postalCode") val postalCode: Int? = null,
        @SerializedName("modes") val modes: List<String> = emptyList(),
        @SerializedName("stopPoints") val stopPoints: List<StopPointResponse> = emptyList(),
        @SerializedName("lines") val lines: List<LineResponse> = emptyList(),
        @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
    )
}
