/*
 * Contract for the user's trip planner preferences kept on the device: a stream of the stored
 * planner (null while none is stored; declared in TripPlannerSource, so that Kotlin callers read it
 * as the tripPlanner property too) and a suspending write that stores a planner or, given null,
 * clears it.
 */
package com.calberio.repository.core.data.transport.trippreferences

import com.calberio.model.core.data.journey.TripPlanner

interface TripPreferences : TripPlannerSource {
    suspend fun setTripPlanner(tripPlanner: TripPlanner?)
}
