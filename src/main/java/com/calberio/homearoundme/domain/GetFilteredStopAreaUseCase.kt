/*
 * Finds the stop areas around a position for the accessible around-me screen: the network's places
 * within PROXIMITY_DISTANCE of it, of which only the stop areas are kept, each with its distance
 * from the position and its operator, nearest first. A place whose row cannot be built is left
 * out; a failed request gives no stop areas.
 */
package com.calberio.homearoundme.domain

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.homearoundme.data.model.aroundme.list.proximity.toProximityItem
import com.calberio.maps.SphericalUtil
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.proximity.data.ProximityRepository

class GetFilteredStopAreaUseCase(
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager,
    private val resources: Resources
) {

    /** The position to search around. */
    data class Input(val latLng: LatLng)

    suspend operator fun invoke(input: Input): List<StopArea> {
        val answer = proximityRepository.getProximities(input.latLng, PROXIMITY_DISTANCE)
        if (answer !is Result.Success) return emptyList()
        val operators = networkManager.network.brands
        return answer.data.places.mapNotNull { place ->
            runCatching {
                place.toProximityItem(
                    resources, operators, emptyList(),
                    distance = SphericalUtil.computeDistanceBetween(input.latLng, place.latLng).toInt()
                )
            }.getOrNull() as? StopArea
        }.sortedBy { it.distance }
    }

    companion object {
        /** How far around the position places are asked for, in metres. */
        const val PROXIMITY_DISTANCE = 500
    }
}
