/*
 * A roadmap step in a ride-hailing car (a taxi or a car with a driver ordered through an
 * operator): the offer (operator or fleet, service, waiting time in seconds, seats), what the ride
 * costs, how long and how far it goes, and the server's actions for it (order the taxi...).
 */
package com.`is`.android.domain.trip.results.step

import android.content.Context
import com.calberio.core.util.FormatTools
import com.calberio.instantbase.model.trip.results.pathinfo.ridehailing.RideHailingInfo
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse
import com.`is`.android.tools.date.DateTools

class RideHailingStep(val rideHailingInfo: RideHailingInfo) : Step() {

    /** What the ride costs, in cents, null when not known. */
    var cost: Int? = null

    /** The server's actions for the ride; empty when it sends none. */
    var actions: List<ActionResponse> = emptyList()

    /** Length of the ride in metres. */
    var distance: Int = 0

    /** Seconds from departure to arrival, 0 when either date is unknown. */
    val timelineDurationInSec: Int
        get() {
            val start = DateTools.parseISO8601Date(departure) ?: return 0
            val end = DateTools.parseISO8601Date(arrival) ?: return 0
            return ((end.time - start.time) / 1000).toInt().coerceAtLeast(0)
        }

    /** The ride's length as the row shows it ("2.4 km"), null without one. */
    fun getTimelineIntermediateStepsLabel(context: Context?): String? =
        context?.takeIf { distance > 0 }?.let { FormatTools.formatDistance(it, distance, false) }
}
