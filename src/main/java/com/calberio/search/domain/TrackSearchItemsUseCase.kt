/*
 * Sends a view-place analytics event that pairs the chosen item id with the cached result-list id.
 * It runs on the IO dispatcher and reports the outcome through Result instead of throwing.
 */
package com.calberio.search.domain

import com.calberio.core.utilities.result.Result
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BIEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This usecase is used to track that the user has selected an item
 *
 * It will use the current result id cached in [placeRepository.cachedResultId]
 */
class TrackSearchItemsUseCase(
    private val placeRepository: PlaceRepository,
    private val sdkTagManager: SDKTagManager,
) {

    suspend operator fun invoke(itemId: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            val id = placeRepository.cachedResultId.ifEmpty { null }
            // With no cached result id nothing is sent and an Error is returned, so callers must
            // check the Result rather than expect an exception.
            if (id != null) {
                sdkTagManager.track(BIEvents.VIEW_PLACE.value) {
                    setTags(
                        listOf(
                            BaseTag(key = Events.ITEM_LIST_ID.value, value = id),
                            BaseTag(key = Events.ITEM_SELECTED.value, value = itemId)
                        )
                    )
                    bi { }
                }
                // Success is returned as soon as track has been called; whether the event was
                // delivered is not checked here.
                Result.Success(Unit)
            } else {
                Result.Error(Exception("Nothing to track here"))
            }
        }
}
