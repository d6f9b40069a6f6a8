/*
 * The next departures of one line and direction at a stop, soonest first: a row of the around-me
 * and next-departures lists, whose first two departures are announced by the spoken read-out.
 */
package com.`is`.android.domain.schedules.nextdepartures

import com.google.gson.annotations.SerializedName

class NextDepartures(
    @SerializedName("nextDepartures") var nextdepartures: List<NextDeparture> = emptyList(),
)
