/*
 * Builds the around-me list's items around a position: the places and zones the network has within
 * PROXIMITY_DISTANCE of it, each turned into its row with the operator it belongs to and the
 * around-me categories (from the network's layout) it falls in, nearest first, with the paths of
 * the lines serving the stops found. A place whose row cannot be built (an external location) is
 * left out; a failed request gives no items and no paths.
 */
package com.calberio.homearoundme.domain

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.toProximityItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.toZoneItem
import com.calberio.maps.SphericalUtil
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.proximity.Shape
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.dropbox.android.external.store4.get

class GetProximityListItemsUseCase(
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager,
    private val resources: Resources,
    private val layoutsRepository: LayoutsRepository
) {

    /** The rows around a position, nearest first, and the lines' paths. */
    data class ProximityListItems(
        val list: List<ProximityItem>,
        val shapes: List<Shape>
    )

    suspend operator fun invoke(latLng: LatLng): ProximityListItems {
        val answer = proximityRepository.getProximities(latLng, PROXIMITY_DISTANCE)
        if (answer !is Result.Success) return ProximityListItems(emptyList(), emptyList())
        val operators = networkManager.network.brands
        val filters = proximityFilters()
        val places = answer.data.places.mapNotNull { place ->
            runCatching {
                place.toProximityItem(
                    resources, operators, filters,
                    distance = SphericalUtil.computeDistanceBetween(latLng, place.latLng).toInt()
                )
            }.getOrNull()
        }
        val zones = answer.data.zones.map { it.toZoneItem(resources, operators, filters) }
        return ProximityListItems(
            list = (places + zones).sortedBy { it.distance },
            shapes = answer.data.shapes
        )
    }

    /** The around-me filters of the network's layout; none while the layout cannot be had. */
    suspend fun proximityFilters(): List<ProximityFilters> =
        runCatching { layoutsRepository.getLayouts().get(Unit).proximities }.getOrDefault(emptyList())

    companion object {
        /** How far around the position places are asked for, in metres. */
        const val PROXIMITY_DISTANCE = 500
    }
}
