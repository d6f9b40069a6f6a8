/*
 * The markers of the clustered around-me map for an area, tuned by the clustering configuration in
 * use (their zoom ranges and small dots' colours).
 */
package com.calberio.homearoundme.domain

import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.maps.model.LatLngBounds
import com.calberio.repository.proximity.data.model.ProximityContext

class GetProximityMapItemsInBoundUseCase(
    private val getProximityMapItems: GetProximityMapItemsUseCase,
    private val getClusteringConfig: GetClusteringConfigUseCase
) {
    suspend operator fun invoke(bounds: LatLngBounds, context: ProximityContext): List<MapItem> =
        getProximityMapItems(bounds, context, getClusteringConfig())
}
