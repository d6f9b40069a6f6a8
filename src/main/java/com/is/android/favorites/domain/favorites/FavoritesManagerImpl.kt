/*
 * The favourites service as the app's features see it: reading, adding, updating and removing the
 * user's favourite places, lines and schedules as LiveData resources, and synchronising them with
 * the account (sync, sync after an update, unsync). FavoritesManager is the app's one
 * implementation; Koin hands it out under this type.
 */
package com.`is`.android.favorites.domain.favorites

import androidx.lifecycle.LiveData
import com.calberio.sdk.data.commons.Resource
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

abstract class FavoritesManagerImpl {

    // Places
    abstract fun getFavoritePlaces(): LiveData<Resource<List<IFavoritePlace<Nothing>>>>

    abstract fun addFavoritePlace(favoritePlaceRequest: FavoritePlaceRequest): LiveData<Resource<IFavoritePlace<Nothing>>>

    abstract fun getFavoritePlace(favoriteId: String): LiveData<Resource<IFavoritePlace<Nothing>>>

    abstract fun updateFavoritePlace(body: FavoritePlaceRequest, favoriteId: String): LiveData<Resource<IFavoritePlace<Nothing>>>

    abstract fun removeFavoritePlace(favoriteId: String): LiveData<Resource<Void>>

    // Lines
    abstract fun getFavoriteLines(): LiveData<Resource<List<IFavoriteLine<Nothing>>>>

    abstract fun updateFavoriteLine(favoriteIdList: List<String>): LiveData<Resource<Void>>

    abstract fun removeFavoriteLine(remoteLineId: String?, favoriteId: String): LiveData<Resource<Void>>

    // Schedules
    abstract fun getFavoriteSchedules(): LiveData<Resource<List<IFavoriteSchedule<Nothing>>>>

    abstract fun addFavoriteSchedule(favoriteSchedule: IFavoriteSchedule<*>): LiveData<Resource<IFavoriteSchedule<Nothing>>>

    abstract fun updateFavoriteSchedule(favoriteIdList: List<String>): LiveData<Resource<Void>>

    abstract fun removeFavoriteSchedule(favoriteId: String): LiveData<Resource<Void>>

    // Synchronisation with the account
    abstract fun sync()

    abstract fun syncAfterUpdate(isLocalOperation: Boolean?)

    abstract fun unsync()
}
