/*
 * The places of the current network within a distance (metres) of a position, nearest first.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.repository.proximity.data.ProximityRepository

class GetProximityPlaceUseCase(
    private val proximityRepository: ProximityRepository
) {
    suspend operator fun invoke(latLng: LatLng, distance: Int): Result<List<Place>> =
        proximityRepository.getProximities(latLng, distance).map { found ->
            found.places.sortedBy { it.distance ?: Int.MAX_VALUE }
        }
}
