/*
 * Keeps the device's favourites and the signed-in account's in step. Until a first sync succeeds
 * (or the server says it does not merge), the local favourites are the only ones used; a sync
 * sends all of them with the trip preferences and stores the merged lists the server answers.
 * Reads go to the server only when its lastUpdate differs from the one seen at the last download;
 * edits always do. The sync-needed flag and the last seen update live in the shared preferences.
 */
package com.`is`.android.favorites.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.log.Timber
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parseError
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.repository.local.db.FavoritesDatabase
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.FavoriteRemoteDataSource
import com.`is`.android.favorites.repository.remote.api.exception.NoSyncNeededException
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.schedule.FavoriteScheduleRequest
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncPreferences
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncRequest
import com.`is`.android.favorites.repository.remote.api.response.FavoriteSyncResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DefaultFavoriteSyncDelegate(
    private val database: FavoritesDatabase,
    private val remoteDataSource: FavoriteRemoteDataSource,
    private val tokenRepository: TokenRepository,
    private val alertingManager: AlertingManagerInterop,
    private val prefs: SharedPreferences
) : FavoriteSyncDelegate {

    companion object {
        const val syncNeededKey = "FavoritesSyncNeededPref"
    }

    // A device that never synced needs to.
    override suspend fun isSyncNeeded(): Boolean = prefs.getBoolean(syncNeededKey, true)

    override suspend fun setSyncNeeded(needed: Boolean) {
        prefs.edit { putBoolean(syncNeededKey, needed) }
    }

    /**
     * Signed out: never. Edits: always. Reads: when the server's lastUpdate is not the one kept
     * from the last download (which is then kept), or when it cannot be read.
     */
    override suspend fun useRemote(editFavorite: Boolean): Boolean {
        if (!tokenRepository.hasConnectedUser()) return false
        if (editFavorite) return true
        return when (val lastUpdate = remoteDataSource.fetchLastUpdate()) {
            is Result.Success -> {
                val known = prefs.getLong(DefaultFavoriteRepository.lastFavoriteUpdateKey, Long.MIN_VALUE)
                if (lastUpdate.data.lastUpdate == known) {
                    false
                } else {
                    prefs.edit { putLong(DefaultFavoriteRepository.lastFavoriteUpdateKey, lastUpdate.data.lastUpdate) }
                    true
                }
            }
            is Result.Error -> true
        }
    }

    override suspend fun syncFavorites(preferences: FavoriteSyncPreferences): Result<FavoriteSyncResponse> =
        withContext(Dispatchers.IO) {
            if (!isSyncNeeded()) return@withContext Result.Error(NoSyncNeededException())
            val request = FavoriteSyncRequest(
                places = database.favoritePlaceDao().fetchAll().map { it.toRequest() },
                lines = database.favoriteLineDao().fetchAll().map { it.toRequest() },
                schedules = database.favoriteScheduleDao().fetchAll().map { FavoriteScheduleRequest.fromSchedule(it) },
                preferences = preferences
            )
            val response = try {
                remoteDataSource.syncFavorite(request)
            } catch (e: Exception) {
                Timber.w(e)
                return@withContext Result.Error(NetworkCallException("Unable to sync favorites", e))
            }
            if (!response.isSuccessful) return@withContext response.parseError()
            val merged = response.body() ?: return@withContext Result.Error(NoDataException(), 204)
            // Each list the server sends replaces the local one.
            merged.places?.let { database.favoritePlaceDao().updateData(it) }
            merged.lines?.let {
                database.favoriteLineDao().deleteAll()
                database.favoriteLineDao().insertAll(it)
            }
            merged.schedules?.let {
                database.favoriteScheduleDao().deleteAll()
                database.favoriteScheduleDao().insertAll(it)
            }
            merged.lastUpdate?.let { prefs.edit { putLong(DefaultFavoriteRepository.lastFavoriteUpdateKey, it) } }
            setSyncNeeded(false)
            // Favourite lines carry traffic alerts, which need this device registered.
            if (!merged.lines.isNullOrEmpty()) alertingManager.createSubscriber()
            Result.Success(merged)
        }

    /**
     * The favourites stay on the device; the next sign-in merges them again and reads the
     * account's list anew.
     */
    override suspend fun unSyncFavorites() {
        prefs.edit {
            putBoolean(syncNeededKey, true)
            remove(DefaultFavoriteRepository.lastFavoriteUpdateKey)
            putBoolean("FavoritesShouldSyncAfterUpdatePref", false)
        }
    }

    private fun FavoritePlace.toRequest() = FavoritePlaceRequest().also { request ->
        request.id = id
        request.type = type
        request.address = data.address
        request.picto = picto
        request.label = label
        request.order = order
        request.linkedPoiId = linkedPoiId
        request.linkedPoiSubcategory = linkedPoiSubCategory
    }

    private fun FavoriteLine.toRequest() = FavoriteLineRequest<ISLine>().also { request ->
        request.id = id
        request.order = order
        request.data = data
    }
}
