/*
 * The schedules of a stop area as the v3 schedules service answers them, in the shape its type
 * gives: LINE (per line, per direction, the departure times), DIRECT (the departures of the direct
 * lines towards another stop area) or TIMESBOARD (all departures as a board, soonest first). Each
 * line block carries its line, with which its departures are completed.
 */
package com.`is`.android.domain.schedules.nextdepartures.v3

import com.calberio.instantbase.model.line.Line
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.google.gson.annotations.SerializedName

class SchedulesStopArea(
    @SerializedName("type") var type: String? = null,
    @SerializedName("types") var types: List<String>? = null,
    @SerializedName("lines") var lines: List<SchedulesLine>? = null,
    @SerializedName("directs") var directs: List<SchedulesLineTime> = emptyList(),
    @SerializedName("departures") var departures: List<SchedulesLineTime> = emptyList(),
) {
    fun isTypeLine() = isType(TYPE_LINE)
    fun isTypeDirect() = isType(TYPE_DIRECT)
    fun isTypeTimesBoard() = isType(TYPE_TIMESBOARD)

    private fun isType(wanted: String) = type == wanted || types?.contains(wanted) == true

    /** A line at the stop area and, per direction, its departure times. */
    class SchedulesLine(
        @SerializedName("line") var line: Line? = null,
        @SerializedName("directions") var directions: List<SchedulesDirection>? = null,
    )

    class SchedulesDirection(
        @SerializedName("direction") var direction: String? = null,
        @SerializedName("display") var display: String? = null,
        @SerializedName("times") var times: List<NextDeparture>? = null,
    )

    /** One departure with its line, as the direct and board shapes list them. */
    class SchedulesLineTime(
        @SerializedName("line") var line: Line? = null,
        @SerializedName("time") var time: NextDeparture? = null,
    )

    companion object {
        const val TYPE_LINE = "LINE"
        const val TYPE_DIRECT = "DIRECT"
        const val TYPE_TIMESBOARD = "TIMESBOARD"
    }
}
