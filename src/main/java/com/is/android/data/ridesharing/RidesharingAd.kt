/*
 * A ride the user offers as a driver, as the home bottom sheet lists it: where it goes from and
 * to, and when. A one-way trip has one outward departure date; a recurring trip has one calendar
 * entry per day of the week it runs, each with its outward and return hours. A trip with fixed
 * times shows those hours; otherwise its times differ from day to day.
 */
package com.`is`.android.data.ridesharing

import com.google.gson.annotations.SerializedName

data class RidesharingAd(
    @SerializedName("id") val id: String,
    @SerializedName("addressfrom") val addressFrom: String?,
    @SerializedName("addressto") val addressTo: String?,
    @SerializedName("onewaytrip") val isOneWayTrip: Boolean,
    @SerializedName("fixedtime") val isFixedTime: Boolean,
    @SerializedName("outwardmindeparturedate") val outwardmindeparturedate: String?,
    @SerializedName("calendars") val calendars: List<TripCalendar> = emptyList(),
) {
    /** One day of a recurring trip: the day of the week (1 Monday … 7 Sunday) and its hours ("HH:mm"). */
    data class TripCalendar(
        @SerializedName("day") val day: Int,
        @SerializedName("outwardminhour") val outwardminhour: String?,
        @SerializedName("returnminhour") val returnminhour: String?,
    )
}
