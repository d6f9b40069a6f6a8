/*
 * One departure of a line at a stop, as the next-departures screens, the favourite schedules and
 * the spoken announcements read it: where it goes, in how many seconds it leaves (departurewait),
 * whether that is real time (realtime, a RealTimeStatus code) or an info text, and the vehicle
 * journey. The line it belongs to (id, operator, names, spoken name, mode and colours) comes with it
 * or is completed from the line the schedule lists it under. A late departure says by how much
 * (departureDelay, in milliseconds) and a train where to board it (boardingPoint); its hour is
 * shown in the device's time format, or the hour it was scheduled for.
 */
package com.`is`.android.domain.schedules.nextdepartures

import android.content.Context
import android.text.format.DateFormat
import com.calberio.instantbase.model.line.Line
import com.`is`.android.sharedextensions.toDate
import com.google.gson.annotations.SerializedName

class NextDeparture(
    @SerializedName("destinationDisplay") var destinationdisplay: String = "",
    @SerializedName("departureDateTime") var departuredatetime: String? = null,
    @SerializedName("departureWait") var departurewait: Int = 0,
    @SerializedName("realTime") var realtime: Int = 0,
    @SerializedName("info") var info: String? = null,
    @SerializedName("vehicleJourneyName") var vehiclejourneyname: String? = null,
    @SerializedName("stopPointId") var stoppointid: String? = null,
    @SerializedName("lineId") var lineid: String? = null,
    @SerializedName("operatorId") var operatorId: String? = null,
    @SerializedName("lineLName") var linelname: String? = null,
    @SerializedName("lineSName") var linesname: String? = null,
    @SerializedName("lineTtsName") var linettsname: String = "",
    @SerializedName("lineMode") var linemode: String? = null,
    @SerializedName("color") var color: String? = null,
    @SerializedName("textColor") var textcolor: String? = null,
    @SerializedName("departureDelay") var departureDelay: Int = 0,
    @SerializedName("boardingPoint") var boardingPoint: String? = null,
) {

    /** The departure's hour in the device's time format; null without a readable date. */
    fun getDepartureHour(context: Context): String? =
        departureTime()?.let { DateFormat.getTimeFormat(context).format(it) }

    /** The hour the departure was scheduled for: its hour less its delay. */
    fun getTheoriticalDepartureHour(context: Context): String? =
        departureTime()?.let { DateFormat.getTimeFormat(context).format(java.util.Date(it.time - departureDelay)) }

    private fun departureTime() = departuredatetime?.let { runCatching { it.toDate() }.getOrNull() }

    /**
     * Takes the line fields from [line] (the line the schedule lists this departure under). The
     * spoken name falls back to the short name, so a line without one is announced by its number.
     * A null line leaves the departure as it is.
     */
    fun completeWithLineDeparture(line: Line?) {
        line ?: return
        lineid = line.id
        operatorId = line.operatorid
        linelname = line.lname
        linesname = line.sname
        linettsname = line.ttsName?.takeIf { it.isNotBlank() } ?: line.sname.orEmpty()
        linemode = line.mode
        color = line.coloururl
        textcolor = line.textcoloururl
    }
}
