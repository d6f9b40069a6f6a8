/*
 * A roadmap step ridden on a free-floating vehicle (scooter, kick scooter, car).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.step.Step

class FreeFloatingVehicleStep : Step() {
    /** Turn-by-turn indications of the ride, in order. */
    var indications: List<Indication> = emptyList()
}
