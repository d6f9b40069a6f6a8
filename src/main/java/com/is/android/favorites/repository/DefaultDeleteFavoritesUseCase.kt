/*
 * Empties every table of the favourites database (places, lines, schedules, bike-sharing
 * stations, points of interest). Nothing is sent to the server.
 */
package com.`is`.android.favorites.repository

import com.calberio.feature.interop.favorites.DeleteFavoritesUseCase
import com.`is`.android.favorites.repository.local.db.FavoritesDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DefaultDeleteFavoritesUseCase(
    private val database: FavoritesDatabase
) : DeleteFavoritesUseCase {

    override suspend fun invoke() = withContext(Dispatchers.IO) {
        database.clearAllTables()
    }
}
