/*
 * The queries on the table FavoriteJourney, answered by FavoriteJourneyDao_Impl: add or replace one
 * favourite, set a favourite's position, delete one by uuid or all, read them all in position
 * order (once or as a Flow) or one by uuid, and the highest position used (-1 when empty).
 */
package com.calberio.repository.journey.data.dao

import kotlinx.coroutines.flow.Flow

interface FavoriteJourneyDao {
    suspend fun insert(favorite: FavoriteJourneyDb)
    suspend fun updatePosition(uuid: String, position: Int)
    suspend fun deleteByUuid(uuid: String)
    suspend fun deleteAll()
    suspend fun selectAll(): List<FavoriteJourneyDb>
    fun selectAllAsFlow(): Flow<List<FavoriteJourneyDb>>
    suspend fun selectByUuid(uuid: String): FavoriteJourneyDb?
    suspend fun maxPosition(): Int
}
