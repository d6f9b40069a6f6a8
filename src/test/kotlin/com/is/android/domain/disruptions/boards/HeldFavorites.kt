/*
 * Provides a FavoritesManagerImpl subclass that keeps a fixed list of favourite lines in memory
 * for the board tests. getFavoriteLines returns a LiveData already holding a success resource with
 * those lines. Every other getter or change returns a new, empty MutableLiveData, and the sync
 * methods do nothing, so these overrides touch no database or network.
 */
package com.`is`.android.domain.disruptions.boards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.sdk.data.commons.Resource
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

/** Favourites held in memory; the board reads only the favourite lines. */
@Suppress("UNCHECKED_CAST")
internal class HeldFavorites(lines: List<FavoriteLine>) : FavoritesManagerImpl() {
    /**
     * The unchecked cast lets the List<FavoriteLine> pass as List<IFavoriteLine<Nothing>>; the
     * class-level suppression silences its warning. Because generics are erased, nothing is
     * checked at run time.
     */
    private val favoriteLines = MutableLiveData(Resource.success(lines as List<IFavoriteLine<Nothing>>))
    /**
     * The same LiveData is returned on each call, so every observer sees the one value set at
     * construction and no later updates.
     */
    override fun getFavoriteLines(): LiveData<Resource<List<IFavoriteLine<Nothing>>>> = favoriteLines
    override fun getFavoritePlaces() = MutableLiveData<Resource<List<IFavoritePlace<Nothing>>>>()
    override fun addFavoritePlace(favoritePlaceRequest: FavoritePlaceRequest) = MutableLiveData<Resource<IFavoritePlace<Nothing>>>()
    override fun getFavoritePlace(favoriteId: String) = MutableLiveData<Resource<IFavoritePlace<Nothing>>>()
    override fun updateFavoritePlace(body: FavoritePlaceRequest, favoriteId: String) = MutableLiveData<Resource<IFavoritePlace<Nothing>>>()
    override fun removeFavoritePlace(favoriteId: String) = MutableLiveData<Resource<Void>>()
    override fun updateFavoriteLine(favoriteIdList: List<String>) = MutableLiveData<Resource<Void>>()
    override fun removeFavoriteLine(remoteLineId: String?, favoriteId: String) = MutableLiveData<Resource<Void>>()
    override fun getFavoriteSchedules() = MutableLiveData<Resource<List<IFavoriteSchedule<Nothing>>>>()
    override fun addFavoriteSchedule(favoriteSchedule: IFavoriteSchedule<*>) = MutableLiveData<Resource<IFavoriteSchedule<Nothing>>>()
    override fun updateFavoriteSchedule(favoriteIdList: List<String>) = MutableLiveData<Resource<Void>>()
    override fun removeFavoriteSchedule(favoriteId: String) = MutableLiveData<Resource<Void>>()
    override fun sync() = Unit
    override fun syncAfterUpdate(isLocalOperation: Boolean?) = Unit
    override fun unsync() = Unit
}
