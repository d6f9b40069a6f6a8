/*
 * The queries on the table `places` of favourite places, answered by FavoritePlaceDao_Impl. Order
 * is a list position from 0. updateData and reorder are written here and run inside one
 * transaction by the implementation.
 */
package com.`is`.android.favorites.repository.local.db.dao

import androidx.lifecycle.LiveData
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import kotlinx.coroutines.flow.Flow

abstract class FavoritePlaceDao {

    abstract fun insert(favoritePlace: FavoritePlace?): Long

    abstract fun insertAll(favoritePlaces: List<@JvmSuppressWildcards FavoritePlace>)

    abstract fun delete(favoritePlace: FavoritePlace)

    abstract fun update(favoritePlace: FavoritePlace)

    abstract fun updateAll(favoritePlaces: List<@JvmSuppressWildcards FavoritePlace>)

    /**
     * Replaces the whole table with the given list, as downloaded from the account.
     */
    open fun updateData(favorites: List<@JvmSuppressWildcards FavoritePlace>) {
        deleteAll()
        insertAll(favorites)
    }

    /**
     * Moves the favourite fromFavoriteId to position fromOrder and renumbers the others from 0 in
     * their current order. An unknown id changes nothing; a position past the end puts it last.
     */
    open suspend fun reorder(fromFavoriteId: String, fromOrder: Int) {
        val ids = fetchAll().map { it.favoriteId }.toMutableList()
        if (!ids.remove(fromFavoriteId)) return
        ids.add(fromOrder.coerceIn(0, ids.size), fromFavoriteId)
        ids.forEachIndexed { index, id -> updateOrder(id, index) }
    }

    abstract fun deleteAll(): Int

    abstract fun deleteById(favoriteId: String)

    abstract fun updateOrder(favoriteId: String, order: Int): Int

    /** Closes the gap left at [order] by a deleted place. */
    abstract fun reorderAfterDeletion(order: Int)

    abstract fun fetchAllLive(): LiveData<List<FavoritePlace>>

    abstract fun fetchAllFlow(): Flow<List<FavoritePlace>>

    abstract fun fetchByIdLive(favoriteId: String): LiveData<FavoritePlace>

    abstract fun fetchAll(): List<FavoritePlace>

    abstract fun fetchById(favoriteId: String): FavoritePlace?

    abstract fun fetchByOrder(order: Int): FavoritePlace?

    abstract fun countPlacesWithSameNameOrIcon(label: String?, picto: String): Int

    abstract fun exists(favoriteId: String): Int

    abstract fun hasSamePoi(poiId: String?): Int

    abstract suspend fun count(): Int

    abstract suspend fun countStarFavorites(): Int

    abstract fun fetchByPoiId(poiId: String): Flow<FavoritePlace?>
}
