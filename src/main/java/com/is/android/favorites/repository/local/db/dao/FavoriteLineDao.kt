/*
 * The queries on the table `lines` of favourite lines, answered by FavoriteLineDao_Impl. Order is
 * a list position from 0.
 */
package com.`is`.android.favorites.repository.local.db.dao

import androidx.lifecycle.LiveData
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine

abstract class FavoriteLineDao {

    abstract fun insert(favoriteLine: FavoriteLine?): Long

    abstract fun insertAll(favoriteLines: List<@JvmSuppressWildcards FavoriteLine>)

    abstract fun deleteAll(): Int

    abstract fun deleteById(favoriteId: String)

    abstract fun updateOrder(favoriteId: String, order: Int): Int

    abstract fun updateOrderValue(favoriteId: String, order: Int): Int

    abstract fun fetchAllLive(): LiveData<List<FavoriteLine>>

    abstract fun fetchAll(): List<FavoriteLine>
}
