/*
 * Checks whether the first bike section has exactly `instructionsCount` instructions once
 * shared-bike and station/via markers are dropped. With no bike section or no instructions, the
 * left side is null, which never equals an Int, so the result is false.
 */
@file:JvmName("ItineraryRemoteDataSourceKt")

package com.`is`.android.nornetor.data.itinerary

import fr.nornetor.core.itinerary.Itinerary

fun Itinerary.isValid(instructionsCount: Int): Boolean {
    return sections.firstOrNull { it.isBike() }?.bikeDetails?.instructions?.filter {
        it.type !in arrayOf(
            "TAKE_SHARED_BIKE",
            "DROP_SHARED_BIKE",
            "REACHED_THE_STATION",
            "REACH_VIA_LOCATION"
        )
    }?.size == instructionsCount
}
