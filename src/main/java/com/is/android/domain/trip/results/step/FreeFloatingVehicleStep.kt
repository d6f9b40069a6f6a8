/*
 * A roadmap step ridden on a free-floating vehicle (scooter, kick scooter, car): the vehicle taken
 * (its operator, plate, name, range), the ride's turn-by-turn indications and length, what it
 * costs, and the server's actions for the vehicle (book it, unlock it...).
 */
package com.`is`.android.domain.trip.results.step

import android.content.Context
import com.calberio.core.util.FormatTools
import com.calberio.instantbase.model.locations.freefloating.FreeFloatingVehicleInformation
import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse
import com.`is`.android.tools.date.DateTools

class FreeFloatingVehicleStep : Step() {
    /** Turn-by-turn indications of the ride, in order. */
    var indications: List<Indication> = emptyList()

    /** The vehicle ridden. */
    var freeFloatingInfo: FreeFloatingVehicleInformation = FreeFloatingVehicleInformation()

    /** The server's actions for the vehicle; empty when it sends none. */
    var actions: List<ActionResponse> = emptyList()

    /** What the ride costs, in cents, null when not known. */
    var cost: Int? = null

    /** Length of the ride in metres. */
    var distance: Int = 0

    /** Seconds from departure to arrival, 0 when either date is unknown. */
    val timelineDurationInSec: Int
        get() {
            val start = DateTools.parseISO8601Date(departure) ?: return 0
            val end = DateTools.parseISO8601Date(arrival) ?: return 0
            return ((end.time - start.time) / 1000).toInt().coerceAtLeast(0)
        }

    /** The ride's length as the row's label for its indications ("850 m"), null without one. */
    fun getTimelineIntermediateStepsLabel(context: Context?): String? =
        context?.takeIf { distance > 0 }?.let { FormatTools.formatDistance(it, distance, false) }

    fun hasTimelineIntermediateSteps(): Boolean = indications.isNotEmpty()
}
