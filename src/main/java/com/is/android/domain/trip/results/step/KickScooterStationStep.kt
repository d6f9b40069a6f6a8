/*
 * A roadmap step at a kick-scooter station, where a kick scooter is taken or left: the station,
 * what the ride costs from there, and the server's actions for it (unlock a scooter...).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.locations.kickscooterstation.KickScooterStation
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse

class KickScooterStationStep : Step() {

    /** The station the scooter is taken at or left at. */
    var kickScooterStation: KickScooterStation = KickScooterStation()

    /** The server's actions for the station, null when it sends none. */
    var actions: List<ActionResponse>? = null

    /** What the ride costs from this station, in cents, null when not known. */
    var totalcost: Int? = null
}
