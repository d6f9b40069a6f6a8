/*
 * Refreshes stored search-history places from a list of old/new POI pairs. Each new POI is turned
 * into a search place using the current network's brands. Each pair is handled on its own, and a
 * changed id removes the old entry before the new one is stored.
 */
package com.calberio.search.domain

import com.calberio.feature.interop.search.UpdateSearchHistoryUseCase
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.CheckPlacePoi
import com.calberio.model.search.data.toSearchPlace
import com.calberio.repository.searchplace.data.PlaceRepository

class UpdateLocalPlaceUseCase(
    private val placeRepository: PlaceRepository,
    private val appNetworkManager: AppNetworkManager
) : UpdateSearchHistoryUseCase {

    override suspend fun invoke(newPoi: List<CheckPlacePoi>) {
        newPoi.forEach {
            try {
                // Conversion runs before any delete, so if it throws, the old entry is left in
                // place.
                val place = it.newPoi.toSearchPlace(appNetworkManager.network.brands)

                if (it.oldPoi.id == it.newPoi.id) {
                    /**
                     * just replace it
                     */
                    Timber.d("same id, replacing")
                    placeRepository.addItem(place)
                }
                else {
                    Timber.d("different id ${it.oldPoi.id} != ${it.newPoi.id}, delete and insert")
                            /**
                             * here delete and insert
                             */
                    placeRepository.deleteSearchItemById(it.oldPoi.id!!)
                    placeRepository.addItem(place)
                }

            } catch (e: NullPointerException) {
                // A NullPointerException on one pair is only logged, and the loop carries on with
                // the remaining pairs.
                Timber.w(e)
            }
        }
    }
}
