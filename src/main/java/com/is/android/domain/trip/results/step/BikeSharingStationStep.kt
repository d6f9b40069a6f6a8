/*
 * A roadmap step at a bike-sharing station: whether the bike is taken there (access type FROM) or
 * left there (TO), the station itself, what the ride costs from there, and the server's actions
 * for it (book a bike...).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.locations.BikeSharingStation
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.webservice.actions.data.ActionResponse

class BikeSharingStationStep(val accessType: String? = null) : Step() {

    /** The station the bike is taken at or left at. */
    var bikeSharingStation: BikeSharingStation = BikeSharingStation()

    /** The server's actions for the station, null when it sends none. */
    var actions: List<ActionResponse>? = null

    /** What the ride costs from this station, in cents, null when not known. */
    var cost: Int? = null

    fun isGettingOnSharedBikeStep(): Boolean = accessType == ACCESS_FROM

    fun isGettingOffSharedBikeStep(): Boolean = accessType == ACCESS_TO

    fun getTotalcost(): Int? = cost

    companion object {
        const val ACCESS_FROM = "FROM"
        const val ACCESS_TO = "TO"
    }
}
