/*
 * Reads a journey's paths for the ride-sharing screens: the path on which other users' journeys
 * offer a shared ride (the first path that carries user journeys), null when there is none.
 */
package com.`is`.android.domain.trip.results

import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.Path

object JourneyStepFactory {

    @JvmStatic
    fun rideSharingPathAvailable(journey: Journey?): Path? =
        journey?.paths?.firstOrNull { !it.userjourneys.isNullOrEmpty() }
}
