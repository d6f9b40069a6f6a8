/*
 * Contract for the user's trip planner preferences kept on the device: a stream of the stored
 * planner (null while none is stored) and a suspending write that stores a planner or, given null,
 * clears it.
 */
package com.calberio.repository.core.data.transport.trippreferences

import com.calberio.model.core.data.journey.TripPlanner
import kotlinx.coroutines.flow.Flow

interface TripPreferences {
    fun getTripPlanner(): Flow<TripPlanner?>

    suspend fun setTripPlanner(tripPlanner: TripPlanner?)
}
