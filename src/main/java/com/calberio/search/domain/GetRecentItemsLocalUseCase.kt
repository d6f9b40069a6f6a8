/*
 * Supplies the search history as Poi values by reading recent places from PlaceRepository and
 * converting each SearchPlace with toPoi.
 */
package com.calberio.search.domain

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.search.GetSearchHistoryUseCase
import com.calberio.model.core.data.place.Poi
import com.calberio.model.search.data.SearchPlace
import com.calberio.model.search.data.toPoi
import com.calberio.repository.searchplace.data.PlaceRepository

internal class GetRecentItemsLocalUseCase(
    private val placeRepository: PlaceRepository
) : GetSearchHistoryUseCase {
    override suspend fun invoke(): List<Poi> {
        // Any non-success result becomes an empty list, so callers cannot tell a failed read from
        // an empty history.
        return when (val recentItems = placeRepository.getRecentPlaceItems()) {
            is Result.Success -> recentItems.data.map(SearchPlace::toPoi)
            else -> emptyList()
        }
    }
}
