/*
 * The queries on the table `points_of_interest` of favourite points of interest, answered by
 * FavoritePointOfInterestDao_Impl. customOrder is a list position from 0. deleteAndReorder and
 * moveToOrder are written here and run inside one transaction by the implementation.
 */
package com.`is`.android.favorites.repository.local.db.dao

import com.`is`.android.favorites.repository.local.db.entity.PointOfInterestEntity
import kotlinx.coroutines.flow.Flow

abstract class FavoritePointOfInterestDao {

    abstract suspend fun add(entity: PointOfInterestEntity)

    abstract suspend fun count(): Int

    abstract fun getAsFlow(): Flow<List<PointOfInterestEntity>>

    abstract fun getAsFlow(poiId: String): Flow<PointOfInterestEntity?>

    abstract fun get(): List<PointOfInterestEntity>

    abstract suspend fun delete(poiId: String)

    abstract suspend fun updateOrder(poiId: String, order: Int): Int

    /** Removes a point of interest and renumbers the others from 0 in their order. */
    open suspend fun deleteAndReorder(poiId: String) {
        delete(poiId)
        get().forEachIndexed { index, entity -> if (entity.customOrder != index) updateOrder(entity.poiId, index) }
    }

    /**
     * Moves a point of interest to desiredOrder and renumbers the others around it. An unknown id
     * changes nothing; a position out of range is brought back to the first or last place.
     */
    open suspend fun moveToOrder(poiId: String, desiredOrder: Int) {
        val ids = get().map { it.poiId }.toMutableList()
        if (!ids.remove(poiId)) return
        ids.add(desiredOrder.coerceIn(0, ids.size), poiId)
        ids.forEachIndexed { index, id -> updateOrder(id, index) }
    }
}
