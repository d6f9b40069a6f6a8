/*
 * The address at a position (a pin moved on the map, a place picked on the around-me map), as the
 * platform geocoder knows it: the nearest address, or null when there is none (no geocoder on the
 * device, no network, nothing near).
 */
package com.`is`.android.domain.usecases

import android.location.Address
import com.`is`.android.tools.ISGeocoder

class ReverseGeocodeUseCase(
    private val geocoder: ISGeocoder
) {
    suspend operator fun invoke(latitude: Double, longitude: Double): Address? =
        geocoder.getFromLocationSuspending(latitude, longitude, 1).firstOrNull()
}
