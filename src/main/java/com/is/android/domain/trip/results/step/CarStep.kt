/*
 * A roadmap step driven in the user's car, with its sections by kind of road when the planner
 * gives them.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.step.ExtendedInfoStep

class CarStep : ExtendedInfoStep() {
    /** Turn-by-turn indications of the drive, in order. */
    var indications: List<Indication> = emptyList()
}
