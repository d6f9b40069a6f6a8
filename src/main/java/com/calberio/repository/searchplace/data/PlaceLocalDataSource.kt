/*
 * The search's data kept on the device: the places searched (the Room table of the search
 * history, newest first, saved in the background so that a pick never waits for the disk) and the
 * user's favourite places, read and added through the favourites manager. Its LiveData answers are
 * observed on the main dispatcher until they settle (no longer loading), and turned into results.
 */
package com.calberio.repository.searchplace.data

import androidx.lifecycle.LiveData
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.model.toPlace
import com.calberio.repository.searchplace.data.model.toPlaceDb
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.addFavoritePlaceAsync
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.sharedextensions.getNextValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class PlaceLocalDataSource(
    private val favoritesManager: FavoritesManagerImpl,
    private val placeDao: PlaceDao,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) {
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.io)

    /** The latest [limit] places searched, newest first, their brands taken from [brands]. */
    suspend fun recentPlaces(limit: Int, brands: Map<String, AppNetwork.Operator>): List<SearchPlace> =
        withContext(dispatcherProvider.io) { placeDao.selectLatest(limit).map { it.toPlace(brands) } }

    /** Saves a searched place (replacing one of the same id) without waiting for it. */
    fun save(place: SearchPlace) {
        scope.launch { placeDao.insert(place.toPlaceDb()) }
    }

    suspend fun deleteById(id: String) = withContext(dispatcherProvider.io) { placeDao.deleteById(id) }

    suspend fun deleteAll() = withContext(dispatcherProvider.io) { placeDao.deleteAll() }

    /** The favourite places once the manager has settled them (synced with the account when it can). */
    suspend fun favoritePlaces(): Result<List<IFavoritePlace<Any>>> =
        settled(favoritesManager.getFavoritePlaces()) { it.status != Status.LOADING }.map { it.orEmpty().asAny() }

    /** The favourite places as the device holds them now, without waiting for the account. */
    suspend fun cachedFavoritePlaces(): Result<List<IFavoritePlace<Any>>> =
        settled(favoritesManager.getFavoritePlaces()) { it.status != Status.LOADING || it.data != null }.map { it.orEmpty().asAny() }

    /**
     * The app's manager answers once the place is stored (its LiveData add emits only failures);
     * another manager's add is taken as settled at its first answer that is not loading.
     */
    suspend fun addFavoritePlace(request: FavoritePlaceRequest): Result<Unit> = when (val manager = favoritesManager) {
        is FavoritesManager -> manager.addFavoritePlaceAsync(request).map { }
        else -> settled(manager.addFavoritePlace(request)) { it.status != Status.LOADING }.map { }
    }

    @Suppress("UNCHECKED_CAST")
    private fun List<IFavoritePlace<*>>.asAny(): List<IFavoritePlace<Any>> = this as List<IFavoritePlace<Any>>

    private suspend fun <T> settled(data: LiveData<Resource<T>>, done: (Resource<T>) -> Boolean): Result<T?> =
        withContext(dispatcherProvider.main) {
            val resource = data.getNextValue { it != null && done(it) }
            when (resource.status) {
                Status.ERROR -> Result.Error(IOException(resource.message), code = resource.apiError?.code, message = resource.message)
                else -> Result.Success(resource.data)
            }
        }

    private inline fun <T, R> Result<T>.map(transform: (T) -> R): Result<R> = when (this) {
        is Result.Success -> Result.Success(transform(data))
        is Result.Error -> this
    }
}
