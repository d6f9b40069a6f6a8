/*
 * Removes one place from the search history kept on the device, by its id.
 */
package com.calberio.search.domain

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.search.DeleteSearchHistoryUseCase
import com.calberio.repository.searchplace.data.PlaceRepository

class DeleteSearchItemByIdLocalUseCase(
    private val placeRepository: PlaceRepository
) : DeleteSearchHistoryUseCase {
    override suspend fun invoke(itemId: String): Result<Unit> = placeRepository.deleteSearchItemById(itemId)
}
