/*
 * The markers of the around-me map for an area: the places and roadworks the network has around
 * the area's centre, within half its diagonal (twice that for the clustered map, which keeps a wider
 * area; at most the map's maximum distance), each turned into its marker with the operator of its
 * brand and the categories of the map options' filters it belongs to, tuned by the clustering
 * configuration when one is given. A place the map does not draw, or no clustering level takes,
 * is left out; a failed request is an error (the map keeps its markers).
 */
package com.calberio.homearoundme.domain

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.toMapProximityItem
import com.calberio.homearoundme.tools.proximityConfigContext
import com.calberio.maps.SphericalUtil
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.point.toPoint
import com.calberio.model.core.data.zone.AroundMeZone
import com.calberio.model.proximity.ProximityClustering
import com.calberio.repository.aroundme.v2.AroundMeV2Repository
import com.calberio.repository.proximity.data.ProximityRepository
import com.calberio.repository.proximity.data.model.ProximityContext
import org.mobilenativefoundation.store.store5.impl.extensions.get

class GetProximityMapItemsUseCase(
    private val context: Context,
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager,
    private val aroundMeV2Repository: AroundMeV2Repository
) {
    suspend operator fun invoke(
        bounds: LatLngBounds,
        proximityContext: ProximityContext,
        config: ProximityClustering? = null
    ): List<MapItem> {
        val halfDiagonal = SphericalUtil.computeDistanceBetween(bounds.southwest, bounds.northeast) / 2
        val distance = (if (proximityContext == ProximityContext.HOME_CLUSTERING) halfDiagonal * 2 else halfDiagonal)
            .toInt()
            .coerceIn(1, context.resources.getInteger(R.integer.around_me_map_max_distance))
        val proximities = when (val answer = proximityRepository.getProximities(bounds.center, distance)) {
            is Result.Success -> answer.data
            is Result.Error -> throw answer.exception
        }
        val operators = networkManager.network.brands
        val filters = mapFilters()
        val points = proximities.places.mapNotNull { it.toPoint() } +
            proximities.zones.filterIsInstance<AroundMeZone.DisruptionPlace>().map { it.toPoint() }
        return points.mapNotNull { point ->
            runCatching { point.toMapProximityItem(operators, filters, config) }.getOrNull()
        }
    }

    /** The filters of the map options; none while the network's layout cannot be had. */
    private suspend fun mapFilters(): List<ProximityFilters> =
        runCatching { aroundMeV2Repository.mapOptions.get(context.proximityConfigContext).filters.map { it.filters } }
            .getOrDefault(emptyList())
}
