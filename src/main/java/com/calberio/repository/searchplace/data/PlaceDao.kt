/*
 * The queries on the search history (tables SearchPlace and SearchPlaceLine), answered by
 * PlaceDao_Impl: save a place with its lines (replacing a place of the same id and its lines),
 * read the latest places with their lines, newest first, delete one by id or all.
 */
package com.calberio.repository.searchplace.data

import com.calberio.repository.searchplace.data.model.PlaceWithLines

interface PlaceDao {
    suspend fun insert(place: PlaceWithLines)
    suspend fun selectLatest(limit: Int): List<PlaceWithLines>
    suspend fun deleteById(id: String)
    suspend fun deleteAll()
}
