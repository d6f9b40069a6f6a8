/*
 * The place where a free-floating vehicle (scooter, kick scooter, car) is picked up, before the
 * step ridden on it: the vehicle is the step's stand (with the other vehicles near it), and the
 * row is titled by the vehicle's operator.
 */
package com.`is`.android.domain.trip.results.step

import android.content.Context
import com.calberio.instantbase.model.locations.freefloating.FreeFloatingVehicleInformation
import com.calberio.instantbase.model.trip.results.step.Step

class FreeFloatingVehicleInformationStep : Step() {

    /** The vehicle picked up, null when the path gives none. */
    val vehicle: FreeFloatingVehicleInformation?
        get() = stand as? FreeFloatingVehicleInformation

    /** The vehicle's operator id, which the row shows as the operator's name. */
    override fun getTimelineTitle(context: Context): CharSequence =
        vehicle?.operatorId ?: super.getTimelineTitle(context)
}
