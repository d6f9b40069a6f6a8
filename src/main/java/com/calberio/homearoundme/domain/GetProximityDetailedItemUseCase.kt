/*
 * Finds the around-me item behind a marker or a favourite known only by its id and position: the
 * places around that position are read as the list reads them, and the one with that id is the
 * answer (an error result when none has it, or when the places cannot be read).
 */
package com.calberio.homearoundme.domain

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.repository.proximity.data.ProximityRepository

class GetProximityDetailedItemUseCase(
    private val getProximityListItemsUseCase: GetProximityListItemsUseCase,
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager,
    private val resources: Resources,
    private val layoutsRepository: LayoutsRepository
) {
    suspend operator fun invoke(id: String, latLng: LatLng): Result<ProximityItem> =
        getProximityListItemsUseCase(latLng).list.firstOrNull { it.id == id }
            ?.let { Result.Success(it) }
            ?: Result.Error(NoSuchElementException("No place $id around $latLng"))
}
