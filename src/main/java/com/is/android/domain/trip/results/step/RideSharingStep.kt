/*
 * A roadmap step in a driver's car found by a ride-sharing service: the service (operator), the
 * seats left when the service tells them, what the ride costs and its fare (with the service's
 * other offers, e.g. a promotion), and the server's actions for it (book the seat...).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.JourneyFareInformation
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse

class RideSharingStep : Step() {

    /** Id of the ride-sharing service (a brand of the network), null when not given. */
    var ridesharingOperator: String? = null

    /** Whether the service tells the seats left. */
    var isPlacesAvailability: Boolean = false

    /** Seats left in the car; negative when unknown. */
    var availableSeats: Int = -1

    /** What the seat costs, in cents, null when not known. */
    var cost: Int? = null

    /** The ride's fare, null when none is given. */
    var fareInformation: JourneyFareInformation? = null

    /** The server's actions for the ride, null when it sends none. */
    var actions: List<ActionResponse>? = null
}
