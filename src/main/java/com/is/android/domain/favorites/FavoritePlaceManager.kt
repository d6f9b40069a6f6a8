/*
 * The place part of FavoritesManager: lists, reads, adds, renames, reorders and removes the
 * user's favourite places through the favourites repository, each call answering as a LiveData
 * resource (loading, then success or the service error).
 */
package com.`is`.android.domain.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.managers.network.ISApiError
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

class FavoritePlaceManager(private val repository: FavoriteRepository) {

    fun getFavoritePlaces(): LiveData<Resource<List<IFavoritePlace<Nothing>>>> = repository.getFavoritePlacesLegacy()

    fun addFavoritePlace(request: FavoritePlaceRequest): LiveData<Resource<IFavoritePlace<Nothing>>> =
        repository.addFavoritePlace(request)

    fun getFavoritePlace(favoriteId: String): LiveData<Resource<IFavoritePlace<Nothing>>> = repository.getFavoritePlace(favoriteId)

    fun updateFavoritePlace(body: FavoritePlaceRequest, favoriteId: String): LiveData<Resource<IFavoritePlace<Nothing>>> =
        repository.updateFavoritePlace(favoriteId, body)

    /** The ids in their new order, first shown first. */
    fun updateFavoritePlaceOrder(orderedIdList: List<String>): LiveData<Resource<Void>> =
        repository.updateFavoritePlaceOrder(orderedIdList)

    fun removeFavoritePlace(favoriteId: String): LiveData<Resource<Void>> = liveData {
        emit(Resource.loading(null))
        emit(runCatching { repository.removeFavoritePlace(favoriteId) }
            .fold({ Resource.success(null) }, { Resource.error(ISApiError(0, "", it.message, it), null) }))
    }
}
