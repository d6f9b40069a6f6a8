/*
 * Declares place search storage: recent places as a Store plus older suspend readers, favorite
 * places with cached variants, remote search by text, limit and type, and local history edits.
 * Results come wrapped in Result, except where the history is changed locally.
 */
package com.calberio.repository.searchplace.data

import com.calberio.core.utilities.result.Result
import com.calberio.model.search.data.SearchPlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import org.mobilenativefoundation.store.store5.Store

interface PlaceRepository {

    /**
     * Gets recent items
     */
    val recentPlaces: Store<Unit, List<SearchPlace>>

    /**
     * Both deprecated readers return Result, while the Store returns the list directly.
     */
    @Deprecated("Use Store version")
    suspend fun getRecentPlaceItems(): Result<List<SearchPlace>>

    @Deprecated("Use Store version")
    suspend fun getCachedRecentPlaceItems(): Result<List<SearchPlace>>

    /**
     * Mutable, so any caller can read or overwrite this id.
     */
    var cachedResultId: String

    suspend fun getFavoriteItems(): Result<List<IFavoritePlace<Any>>>
    suspend fun getCachedFavoriteItems(): Result<List<IFavoritePlace<Any>>>
    suspend fun addFavoritePlace(request: FavoritePlaceRequest): Result<Unit>
    /**
     * The limit and type narrow the search text's results.
     */
    suspend fun getPlaces(search: String, limit: Int, type: SearchPlace.PlaceType?): Result<List<SearchPlace>>

    suspend fun deleteSearchItemById(itemId: String): Result<Unit>

    /**
     * Returns no Result, unlike deleteSearchItemById.
     */
    suspend fun deleteLocalHistory()

    /**
     * Save a searchItem to local history
     */
    fun addItem(item: SearchPlace)
}
