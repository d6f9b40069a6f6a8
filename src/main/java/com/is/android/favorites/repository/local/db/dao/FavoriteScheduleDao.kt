/*
 * The queries on the table `schedules` of favourite schedules, answered by
 * FavoriteScheduleDao_Impl. Order is a list position from 0. updateData is written here and run
 * inside one transaction by the implementation.
 */
package com.`is`.android.favorites.repository.local.db.dao

import androidx.lifecycle.LiveData
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import kotlinx.coroutines.flow.Flow

abstract class FavoriteScheduleDao {

    abstract fun insert(schedule: FavoriteSchedule): Long

    abstract fun insertAll(listSchedules: List<@JvmSuppressWildcards FavoriteSchedule>)

    abstract fun delete(schedule: FavoriteSchedule)

    abstract fun update(schedule: FavoriteSchedule)

    abstract fun updateAll(stopPointSchedules: List<@JvmSuppressWildcards FavoriteSchedule>)

    /**
     * Rewrites the schedules already stored (same favoriteId) and adds the new ones after them,
     * keeping the orders they carry.
     */
    open fun updateData(newStopPointSchedules: List<@JvmSuppressWildcards FavoriteSchedule>) {
        val (known, added) = newStopPointSchedules.partition { fetchById(it.favoriteId) != null }
        updateAll(known)
        insertAll(added)
    }

    abstract fun deleteAll(): Int

    abstract fun deleteById(favoriteId: String)

    abstract fun updateOrderValue(favoriteId: String, order: Int): Int

    abstract fun updateOrder(favoriteId: String, order: Int): Int

    abstract fun fetchAllLive(): LiveData<List<FavoriteSchedule>>

    abstract fun fetchAllFlow(): Flow<List<FavoriteSchedule>>

    /** The position after the last one (0 on an empty table). */
    abstract fun getMaxOrderValue(): Int

    abstract fun getOrder(favoriteId: String): Int

    abstract fun fetchByIdLive(favoriteId: String): LiveData<FavoriteSchedule>

    abstract fun fetchAll(): List<FavoriteSchedule>

    abstract fun fetchById(favoriteId: String): FavoriteSchedule?
}
