/*
 * Keeps one trip planner in TransportDatabase and exposes it as a stream, converting between
 * TripPlanner and its entity form through the model mappers on both read and write.
 */
package com.calberio.repository.core.data.transport.trippreferences

import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.repository.core.data.transport.TransportDatabase
import com.calberio.repository.core.data.transport.trippreferences.model.toTripPlanner
import com.calberio.repository.core.data.transport.trippreferences.model.toTripPlannerEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DefaultTripPreferences(
    private val database: TransportDatabase
) : TripPreferences {
    /**
     * Emits null while nothing is stored, because a null row maps to null instead of failing.
     */
    override fun getTripPlanner(): Flow<TripPlanner?> =
        database.tripPlannerDao().read().map { it?.toTripPlanner() }

    // Stores the planner when it maps to an entity, otherwise clears the stored one
    override suspend fun setTripPlanner(tripPlanner: TripPlanner?) {
        tripPlanner?.toTripPlannerEntity()?.let { database.tripPlannerDao().write(it) } ?: database.tripPlannerDao().delete()
    }
}
