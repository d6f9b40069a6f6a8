/*
 * A roadmap step ridden on a shared bike, from the station where it is taken to the one where it
 * is left: the turn-by-turn indications of the ride. The timeline lists them as the step's
 * intermediate steps and the guidance follows them.
 */
package com.calberio.instantbase.model.trip.results.step

import com.calberio.instantbase.model.trip.results.Indication

open class BikeStep : ExtendedInfoStep() {
    /** Turn-by-turn indications of the ride, in order. */
    var indications: List<Indication> = emptyList()
}
