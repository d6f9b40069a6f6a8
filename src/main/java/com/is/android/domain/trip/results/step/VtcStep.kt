/*
 * A roadmap step in a car with a driver booked through a VTC operator: the offer (its operator,
 * service, waiting time and seats), what the ride costs, and the server's actions for it (book the
 * ride...).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.pathinfo.ridehailing.RideHailingInfo
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse

class VtcStep(val vtcInfo: RideHailingInfo) : Step() {

    /** What the ride costs, in cents, null when not known. */
    var cost: Int? = null

    /** The server's actions for the ride, null when it sends none. */
    var actions: List<ActionResponse>? = null
}
