/*
 * Clears the whole search history kept on the device.
 */
package com.calberio.search.domain

import com.calberio.feature.interop.search.DeleteAllSearchHistoryUseCase
import com.calberio.repository.searchplace.data.PlaceRepository

class DefaultDeleteSearchHistoryUseCase(
    private val placeRepository: PlaceRepository
) : DeleteAllSearchHistoryUseCase {
    override suspend fun invoke() = placeRepository.deleteLocalHistory()
}
