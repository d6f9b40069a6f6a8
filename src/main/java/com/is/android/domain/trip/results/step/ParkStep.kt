/*
 * A roadmap step where the user leaves the car in a park: the park (its places, prices, operator,
 * the server's actions for it) and how long the step lasts, as the timeline shows it.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.locations.parks.ParkInformation
import com.calberio.instantbase.model.trip.results.step.Step

open class ParkStep : Step() {

    /** The park the car is left in. */
    var park: ParkInformation = ParkInformation()

    /** The step's duration as shown ("5 min"), null when not known. */
    var totalTime: String? = null
}
