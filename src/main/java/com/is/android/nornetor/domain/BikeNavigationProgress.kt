/*
 * The part of a navigation progress the guidance screen follows: the rider's location snapped onto
 * the itinerary, as (latitude, longitude).
 */
package com.`is`.android.nornetor.domain

import fr.nornetor.core.navigation.NavigationProgress

data class BikeNavigationProgress(
    val snappedLocation: Pair<Double, Double>,
)

fun NavigationProgress.toBikeNavigationProgress(): BikeNavigationProgress =
    BikeNavigationProgress(snappedLocation = snappedLocation.latitude to snappedLocation.longitude)
