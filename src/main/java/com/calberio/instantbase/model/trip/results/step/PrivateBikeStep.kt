/*
 * A roadmap step ridden on the user's own bike: the turn-by-turn indications of the ride. The
 * timeline lists them as the step's intermediate steps, the guidance follows them, and the road
 * map keeps the step in Contents while the user picks another bike park to end it at.
 */
package com.calberio.instantbase.model.trip.results.step

import com.calberio.instantbase.model.locations.BikeParkInformation
import com.calberio.instantbase.model.trip.results.Indication

open class PrivateBikeStep : ExtendedInfoStep() {
    /** Turn-by-turn indications of the ride, in order. */
    var indications: List<Indication> = emptyList()

    /** The bike park the ride ends at, with the other parks near the arrival; null when none. */
    var arrivalBikePark: BikeParkInformation? = null
}
