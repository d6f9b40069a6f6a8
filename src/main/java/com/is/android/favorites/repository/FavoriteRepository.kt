/*
 * The favourites the user keeps (places, lines, schedules), stored on the device and mirrored to
 * the account when remote favourites are allowed. Reads come as Store instances that stream the
 * database, as older LiveData resources, or as plain lists; writes come as suspend calls returning
 * a Result or as LiveData resources that report a failed remote call. Orders are list positions
 * from 0.
 */
package com.`is`.android.favorites.repository

import androidx.lifecycle.LiveData
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.data.commons.Resource
import com.dropbox.android.external.store4.Store
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.domain.schedule.ISSchedule
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

interface FavoriteRepository {

    // Places
    fun getFavoritePlaces(): Store<Unit, List<IFavoritePlace<Any>>>

    fun getFavoritePoi(): Store<String, FavoritePlace>

    suspend fun favoriteStarPlacesCount(): Int

    fun getFavoritePlacesLegacy(): LiveData<Resource<List<IFavoritePlace<Nothing>>>>

    fun getFavoritePlace(favoriteId: String): LiveData<Resource<IFavoritePlace<Nothing>>>

    fun getFavPlaces(): List<FavoritePlace>

    fun addFavoritePlace(request: FavoritePlaceRequest): LiveData<Resource<IFavoritePlace<Nothing>>>

    suspend fun addFavoritePlaceAsync(request: FavoritePlaceRequest): Result<IFavoritePlace<*>>

    fun updateFavoritePlace(id: String, request: FavoritePlaceRequest): LiveData<Resource<IFavoritePlace<Nothing>>>

    suspend fun updateFavoritePlaceAsync(id: String, request: FavoritePlaceRequest): Result<Unit>

    /** Moves one place by direction steps (-1 up, +1 down). */
    suspend fun updateFavoritePlaceOrderAsync(id: String, direction: Int): Result<Unit>

    fun updateFavoritePlaceOrder(favIds: List<String>): LiveData<Resource<Void>>

    suspend fun removeFavoritePlace(favoriteId: String)

    fun deleteFavoritePlace(favoriteId: String): LiveData<Resource<Void>>

    fun deleteAllFavoritePlaces()

    /** Copies a changed place into a stored favourite, on the device only. */
    fun updateFavoritePlace(favoritePlace: FavoritePlace, newPlace: ISPlace)

    // Lines
    fun getFavoriteLines(): LiveData<Resource<List<IFavoriteLine<Nothing>>>>

    fun getFavLines(): List<FavoriteLine>

    fun addFavoriteLine(request: FavoriteLineRequest<ISLine>): LiveData<Resource<IFavoriteLine<Nothing>>>

    suspend fun addFavoriteLineAsync(request: FavoriteLineRequest<ISLine>): Result<IFavoriteLine<*>>

    fun updateFavoriteLine(favIds: List<String>): LiveData<Resource<Void>>

    fun deleteFavoriteLine(id: String): LiveData<Resource<Void>>

    /** Removes a favourite line (from the account when it is used, then from the device); a refusal is an error. */
    suspend fun deleteFavoriteLineAsync(id: String): Result<Unit>

    suspend fun deleteAllFavoriteLines()

    // Schedules
    fun getSchedules(): Store<Unit, List<IFavoriteSchedule<Any>>>

    fun getFavoriteSchedules(): LiveData<Resource<List<IFavoriteSchedule<Nothing>>>>

    suspend fun getFavoriteSchedulesAsync(): List<IFavoriteSchedule<ISSchedule>>

    fun getFavSchedules(): List<FavoriteSchedule>

    fun addFavoriteSchedule(favoriteSchedule: IFavoriteSchedule<*>): LiveData<Resource<IFavoriteSchedule<Nothing>>>

    /** Deletes on the server when remote favourites are in use, else on the device. */
    suspend fun deleteSchedule(favoriteId: String): Any

    fun deleteFavoriteSchedule(favoriteId: String): LiveData<Resource<Void>>

    fun deleteAllFavoriteSchedules()

    fun updateFavoriteSchedule(favIds: List<String>): LiveData<Resource<Void>>

    /** Copies a changed stop area into a stored favourite schedule, on the device only. */
    fun updateFavoriteSchedule(favoriteSchedule: FavoriteSchedule, newPlace: ISPlace)
}
