/*
 * The user's trip planner preferences: cycling and walking speed profiles, whether to walk more,
 * the accessibility choices (wheelchair-accessible journeys, showing wheelchair places) and the
 * transport modes left out of searches. A new TripPlanner holds the defaults: normal speeds,
 * nothing excluded, no accessibility constraint.
 */
package com.calberio.model.core.data.journey

import com.calberio.model.core.data.transport.Modes

data class TripPlanner(
    val bikeProfile: Profile = Profile.NORMAL,
    val walkProfile: Profile = Profile.NORMAL,
    val walkMore: Boolean = false,
    val wheelchairAccessible: Boolean = false,
    val accessibleWheelChair: Boolean = wheelchairAccessible,
    val showWheelChairPlaces: Boolean = false,
    val excludedModes: List<Modes> = emptyList()
)
