/*
 * Converts between the TripPlanner model and its row in the table trip_planner: profiles are kept
 * by name and excluded modes by their enum names. A stored profile or mode that no longer exists
 * reads as the normal profile or is left out.
 */
package com.calberio.repository.core.data.transport.trippreferences.model

import com.calberio.model.core.data.journey.Profile
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.transport.Modes

private fun String.toProfile(): Profile = Profile.values().firstOrNull { it.name == this } ?: Profile.NORMAL

internal fun TripPlannerEntity.toTripPlanner() = TripPlanner(
    bikeProfile = bike_profile.toProfile(),
    walkProfile = walk_profile.toProfile(),
    walkMore = walk_more,
    wheelchairAccessible = show_accessibility,
    accessibleWheelChair = show_accessibility,
    showWheelChairPlaces = wheelchair_accessible,
    excludedModes = excluded_modes.mapNotNull { Modes.fromEnumNullable(it) }
)

/** The row id stays 0, so the row written gets a new key; the table keeps one planner. */
internal fun TripPlanner.toTripPlannerEntity() = TripPlannerEntity(
    bike_profile = bikeProfile.name,
    walk_profile = walkProfile.name,
    walk_more = walkMore,
    excluded_modes = excludedModes.map { it.name },
    show_accessibility = wheelchairAccessible,
    wheelchair_accessible = showWheelChairPlaces
)
