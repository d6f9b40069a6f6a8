/*
 * The markers of the clustered around-me map for the whole network (its bounds), tuned by the
 * clustering configuration in use.
 */
package com.calberio.homearoundme.domain

import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.proximity.data.model.ProximityContext

class GetAllProximityMapItemsUseCase(
    private val getProximityMapItems: GetProximityMapItemsUseCase,
    private val getClusteringConfig: GetClusteringConfigUseCase,
    private val networkManager: AppNetworkManager
) {
    suspend operator fun invoke(): List<MapItem> =
        getProximityMapItems(networkManager.network.bounds, ProximityContext.HOME_CLUSTERING, getClusteringConfig())
}
