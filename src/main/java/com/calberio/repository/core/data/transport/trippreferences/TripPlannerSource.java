/*
 * The stream of the stored trip planner (null while none is stored). Declared in Java so that its
 * getter is both overridden as getTripPlanner() and read as the tripPlanner property from Kotlin.
 */
package com.calberio.repository.core.data.transport.trippreferences;

import com.calberio.model.core.data.journey.TripPlanner;

import kotlinx.coroutines.flow.Flow;

public interface TripPlannerSource {
    Flow<TripPlanner> getTripPlanner();
}
