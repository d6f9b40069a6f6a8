/*
 * The places the search offers before any text is typed (or matching the text typed so far): the
 * user's favourite places first, home and work ahead of the others, then the places searched
 * before that are not favourites.
 */
package com.calberio.search.domain

import com.calberio.search.data.place.model.SearchItem

interface GetDefaultSearchItemsUseCase {
    /**
     * [cached] reads what the device holds; [hasNewFavoritePlaces] asks the favourites again even
     * then; [excludeUserPosition] leaves out places standing for the user's position.
     */
    suspend operator fun invoke(
        filter: String?,
        cached: Boolean,
        hasNewFavoritePlaces: Boolean,
        excludeUserPosition: Boolean
    ): Result<List<SearchItem>>
}
