/*
 * A roadmap step where the user leaves the own bike in a bike park: the park chosen and the other
 * parks near it.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.locations.BikeParkInformation
import com.calberio.instantbase.model.trip.results.step.Step

class BikeParkStep : Step() {

    /** The park the bike is left in, with its alternatives. */
    var bikePark: BikeParkInformation = BikeParkInformation()
}
