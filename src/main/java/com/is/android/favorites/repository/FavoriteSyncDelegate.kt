/*
 * Keeps the device's favourites and the account's in step. A sync is needed once per sign-in: it
 * sends every local favourite and the trip preferences to be merged, then stores the merged lists.
 * useRemote tells the repository whether a call should go to the server: edits always do, reads
 * only when the server's favourites changed since the last download.
 */
package com.`is`.android.favorites.repository

import com.calberio.core.utilities.result.Result
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncPreferences
import com.`is`.android.favorites.repository.remote.api.response.FavoriteSyncResponse

interface FavoriteSyncDelegate {

    suspend fun isSyncNeeded(): Boolean

    suspend fun setSyncNeeded(needed: Boolean)

    suspend fun useRemote(editFavorite: Boolean): Boolean

    /**
     * Error with NoSyncNeededException when there is nothing to merge; code 501 when the server
     * does not merge favourites.
     */
    suspend fun syncFavorites(preferences: FavoriteSyncPreferences): Result<FavoriteSyncResponse>

    /** After sign-out: the next sign-in syncs again, and reads stop going to the server. */
    suspend fun unSyncFavorites()
}
