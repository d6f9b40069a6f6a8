/*
 * The search history as a flow of points: the recent places store read fresh from the device, each
 * place turned into a Poi; a failed read ends the flow with its error.
 */
package com.calberio.search.domain

import com.calberio.feature.interop.search.GetSearchHistoryAsFlowUseCase
import com.calberio.model.core.data.place.Poi
import com.calberio.model.search.data.toPoi
import com.calberio.repository.searchplace.data.PlaceRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class GetRecentItemsAsFlowUseCase(
    private val placeRepository: PlaceRepository
) : GetSearchHistoryAsFlowUseCase {
    override fun invoke(): Flow<List<Poi>> = placeRepository.recentPlaces.stream(StoreReadRequest.fresh(Unit))
        .onEach { if (it is StoreReadResponse.Error.Exception) throw it.error }
        .filterIsInstance<StoreReadResponse.Data<List<com.calberio.model.search.data.SearchPlace>>>()
        .map { response -> response.value.map { it.toPoi() } }
}
