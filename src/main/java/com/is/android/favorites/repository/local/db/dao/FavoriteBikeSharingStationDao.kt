/*
 * The queries on the table `bike_sharing_stations` of favourite bike-sharing stations, answered by
 * FavoriteBikeSharingStationDao_Impl. Order is a list position from 0. deleteAndReorder,
 * addAndPush and reorder are written here and run inside one transaction by the implementation.
 */
package com.`is`.android.favorites.repository.local.db.dao

import com.`is`.android.favorites.repository.local.db.entity.BikeSharingStationEntity
import kotlinx.coroutines.flow.Flow

abstract class FavoriteBikeSharingStationDao {

    abstract suspend fun add(bikeSharingStation: BikeSharingStationEntity)

    /** Removes a station and closes the gap it leaves in the orders. */
    open suspend fun deleteAndReorder(id: String) {
        delete(id)
        get().forEachIndexed { index, station -> if (station.order != index) updateOrder(station.id, index) }
    }

    /** Adds a station at the top: the others move down by one. */
    open suspend fun addAndPush(bikeSharingStation: BikeSharingStationEntity) {
        pushItemsOrder()
        add(bikeSharingStation.copy(order = 0))
    }

    /**
     * Swaps a station with its neighbour: direction -1 moves it up, +1 down. At either end
     * nothing changes.
     */
    open suspend fun reorder(id: String, direction: Int) {
        val station = get(id) ?: return
        val neighbour = getByOrder(station.order + direction) ?: return
        updateOrder(neighbour.id, station.order)
        updateOrder(station.id, neighbour.order)
    }

    abstract suspend fun deleteAll(): Int

    abstract suspend fun pushItemsOrder()

    abstract suspend fun updateOrder(id: String, position: Int): Int

    abstract suspend fun delete(id: String)

    abstract fun getAsFlow(): Flow<List<BikeSharingStationEntity>>

    abstract fun getAsFlow(id: String): Flow<BikeSharingStationEntity?>

    abstract fun get(): List<BikeSharingStationEntity>

    abstract fun get(id: String): BikeSharingStationEntity?

    abstract fun getByOrder(order: Int): BikeSharingStationEntity?

    abstract suspend fun count(): Int

    abstract suspend fun orderMax(): Int?
}
