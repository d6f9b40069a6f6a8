/*
 * The place search: places found by text on the server (keeping the id of the last result list,
 * for the analytics of the place then picked), the places searched before (the latest ones, as
 * many as the app's resources allow, from the device's history) and the favourite places. The
 * brands of stored places are resolved against the current network's brands.
 */
package com.calberio.repository.searchplace.data

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.core.R
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder

class DefaultPlaceRepository(
    private val resources: Resources,
    private val local: PlaceLocalDataSource,
    private val remote: PlaceRemoteDataSource,
    private val appNetworkManager: AppNetworkManager
) : PlaceRepository {

    private val recentCount: Int get() = resources.getInteger(R.integer.search_recent_places_count)

    override val recentPlaces: Store<Unit, List<SearchPlace>> =
        StoreBuilder.from(Fetcher.of { _: Unit -> readRecent() }).build()

    @Deprecated("Use Store version")
    override suspend fun getRecentPlaceItems(): Result<List<SearchPlace>> = runCatchingResult { readRecent() }

    @Deprecated("Use Store version")
    override suspend fun getCachedRecentPlaceItems(): Result<List<SearchPlace>> = runCatchingResult { readRecent() }

    override var cachedResultId: String = ""

    override suspend fun getFavoriteItems(): Result<List<IFavoritePlace<Any>>> = local.favoritePlaces()

    override suspend fun getCachedFavoriteItems(): Result<List<IFavoritePlace<Any>>> = local.cachedFavoritePlaces()

    override suspend fun addFavoritePlace(request: FavoritePlaceRequest): Result<Unit> = local.addFavoritePlace(request)

    override suspend fun getPlaces(search: String, limit: Int, type: SearchPlace.PlaceType?): Result<List<SearchPlace>> =
        when (val found = remote.search(search, limit, type)) {
            is Result.Success -> {
                cachedResultId = found.data.first.orEmpty()
                Result.Success(found.data.second)
            }
            is Result.Error -> found
        }

    override suspend fun deleteSearchItemById(itemId: String): Result<Unit> = runCatchingResult { local.deleteById(itemId) }

    override suspend fun deleteLocalHistory() = local.deleteAll()

    override fun addItem(item: SearchPlace) = local.save(item)

    private suspend fun readRecent(): List<SearchPlace> = local.recentPlaces(recentCount, appNetworkManager.network.brands)

    private inline fun <T> runCatchingResult(block: () -> T): Result<T> = try {
        Result.Success(block())
    } catch (e: Exception) {
        Result.error(e)
    }
}
