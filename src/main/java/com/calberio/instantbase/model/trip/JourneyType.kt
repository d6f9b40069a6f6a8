/*
 * The journey types (the route tab a journey was found in, as numbers) that several kinds of
 * journeys share: the bike journeys (shared bike 2, own bike 3, electric bike 23) and the journeys
 * driven in the user's car (10), the ride-sharing journeys (9).
 */
package com.calberio.instantbase.model.trip

object JourneyType {
    @JvmField
    val BIKES: Set<Int> = setOf(2, 3, 23)

    private const val CAR = 10

    /** Journeys found by the ride-sharing search (a driver's car). */
    @JvmField
    val RIDESHARING_JOURNEY: Set<Int> = setOf(9)

    @JvmStatic
    fun isCarJourney(journeyType: Int): Boolean = journeyType == CAR
}
