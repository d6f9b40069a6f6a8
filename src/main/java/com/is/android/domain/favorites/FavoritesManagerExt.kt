/*
 * Favorites CRUD calls on FavoritesManager are passed straight to its repository, and the
 * top-level functions run favorite synchronisation in fire-and-forget coroutines on
 * Dispatchers.Default. The shared state is the SharedPreferences flag
 * "FavoritesShouldSyncAfterUpdatePref". syncAfterUpdateInternal syncs only while that flag is
 * false. syncInternal sets it to true after a successful or not-needed sync, and to false after
 * any other error. updateFavoritesAfterCheckPlaces pushes changed places into the stored favorite
 * places and schedules, logging failures instead of throwing them.
 */
package com.`is`.android.domain.favorites

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.instantbase.model.Place
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.sdk.feature.auth.UserRepository
import com.calberio.features.R
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.PlaceExtensions
import com.`is`.android.favorites.domain.schedule.ISSchedule
import com.`is`.android.favorites.repository.FavoriteSyncDelegate
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.exception.NoSyncNeededException
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncPreferences
import com.`is`.android.sharedextensions.hasFeatureFlag

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

suspend fun FavoritesManager.getFavoriteSchedulesAsync(): List<IFavoriteSchedule<ISSchedule>> =
    repository.getFavoriteSchedulesAsync()

suspend fun FavoritesManager.deleteAllFavoritesLine() = repository.deleteAllFavoriteLines()

suspend fun FavoritesManager.deleteAllFavoritePlaces() = repository.deleteAllFavoritePlaces()

suspend fun FavoritesManager.deleteAllFavoritesSchedules() = repository.deleteAllFavoriteSchedules()

/**
 * Unlike the suspend calls above, these reads are blocking, so updateFavoritesAfterCheckPlaces can
 * call them outside a coroutine.
 */
fun FavoritesManager.getFavSchedules(): List<FavoriteSchedule> = repository.getFavSchedules()

fun FavoritesManager.getFavPlaces(): List<FavoritePlace> = repository.getFavPlaces()

fun FavoritesManager.getFavLines(): List<FavoriteLine> = repository.getFavLines()

suspend fun FavoritesManager.addFavoritePlaceAsync(request: FavoritePlaceRequest) = repository.addFavoritePlaceAsync(request)

suspend fun FavoritesManager.updateFavoritePlaceAsync(id: String, request: FavoritePlaceRequest) =
    repository.updateFavoritePlaceAsync(id, request)

suspend fun FavoritesManager.addFavoriteLineAsync(request: FavoriteLineRequest<ISLine>) =
    repository.addFavoriteLineAsync(request)

/** FAVORITES MANAGER INTERNAL **/
fun syncAfterUpdateInternal(
    repository: FavoriteSyncDelegate,
    userRepository: UserRepository?,
    tripPreferences: TripPreferences,
    userLoggedIn: Boolean,
    prefs: SharedPreferences,
    context: Context
) {
    // A true flag means a sync already succeeded or was reported unnecessary, so both a true flag
    // and a logged-out user end at the abort log below.
    if (!prefs.getBoolean("FavoritesShouldSyncAfterUpdatePref", false) && userLoggedIn) {
        Timber.d("Favorite sync was requested")
        // syncInternal only launches a coroutine, so this returns before the sync has finished.
        syncInternal(repository, userRepository, tripPreferences, prefs, context)
        return
    }
    Timber.d("Favorite sync aborted because either the user is not logged in or because it's not needed")
}

fun syncInternal(
    repository: FavoriteSyncDelegate,
    userRepository: UserRepository?,
    tripPreferences: TripPreferences,
    prefs: SharedPreferences,
    context: Context
) {
    // A fresh scope is created on every call, so the caller never waits on this work or sees its
    // errors.
    CoroutineScope(Dispatchers.Default).launch {
        // If the preferences flow completes without emitting, a default TripPlanner is sent
        // instead.
        val tripPlannerPreferences = tripPreferences.getTripPlanner().firstOrNull() ?: TripPlanner()
        val request = FavoriteSyncPreferences(tripPlannerPreferences)
        val results = repository.syncFavorites(request)
        // With the has_keycloak_authent flag set and a userRepository present, settings come from
        // the user's saved preferences. Otherwise they come from the sync response, which is null
        // when the sync failed.
        val tripPlannerSettings: TripPlanner? =
            if (context.hasFeatureFlag(R.bool.has_keycloak_authent) && userRepository != null)
                userRepository.getSavedTripPlannerPreferences().getOrNull()
            else results.getOrNull()?.preferences?.tripPlanner
        when (results) {
            is Result.Success -> {
                // A success with no settings leaves both the stored trip planner and the flag
                // untouched, so a later syncAfterUpdateInternal will try again.
                tripPlannerSettings?.let {
                    tripPreferences.setTripPlanner(it)
                    prefs.edit { putBoolean("FavoritesShouldSyncAfterUpdatePref", true) }
                }
            }
            is Result.Error -> {
                // A not-needed sync is treated like a success: the flag is set and nothing else
                // changes.
                if (results.exception is NoSyncNeededException) {
                    prefs.edit { putBoolean("FavoritesShouldSyncAfterUpdatePref", true) }
                    return@launch
                }
                // Only a 501 response tells the repository that sync is no longer needed. Every
                // other error just clears the flag so the next update retries.
                if (results.code == 501) repository.setSyncNeeded(false)
                prefs.edit { putBoolean("FavoritesShouldSyncAfterUpdatePref", false) }
            }
        }
    }
}

/**
 * Launched like syncInternal, so the call returns at once and any failure is not reported to the
 * caller.
 */
fun unsyncFavorites(repository: FavoriteSyncDelegate) {
    CoroutineScope(Dispatchers.Default).launch {
        repository.unSyncFavorites()
    }
}

/**
 * Both favorite lists are read once, so every changed place is compared against the same snapshot
 * even as updates are written.
 */
fun FavoritesManager.updateFavoritesAfterCheckPlaces(newPlaces: List<Place>) {
    val favPlaces = getFavPlaces()
    val favSchedules = getFavSchedules()
    newPlaces.filter { it.hasChanged() }.forEach {
        updatePlaceIfExist(favPlaces, it)
        updateScheduleIfExist(favSchedules, it)
    }
}

/**
 * A failed delete is logged and swallowed, so callers cannot tell whether the line was removed.
 */
fun FavoritesManager.deleteFavoriteLine(lineId: String) {
    try {
        repository.deleteFavoriteLine(lineId)
    } catch (e: Exception) {
        Timber.w(e, "Unable to delete line $lineId.")
    }
}

private fun FavoritesManager.updatePlaceIfExist(favorites: List<FavoritePlace>, place: Place) {
    favorites.forEach {
        // The entity's type is copied into its data before conversion, so the equality check below
        // includes the stored type.
        it.data?.type = it.type
        if (it.data != null && place == PlaceExtensions.fromISPlace(it.data)) {
            try {
                repository.updateFavoritePlace(it, PlaceExtensions.toNewISPlace(place))
            } catch (exception: Exception) {
                Timber.w(exception, "Unable to update place for favoritePlace.")
            }
        }
    }
}

private fun FavoritesManager.updateScheduleIfExist(favorites: List<FavoriteSchedule>, place: Place) {
    favorites.forEach {
        // Schedules are matched only by stop area id. A schedule without a stop area is never
        // updated.
        if (it.stopArea != null && it.stopArea.id == place.id) {
            try {
                repository.updateFavoriteSchedule(it, PlaceExtensions.toNewISPlace(place))
            } catch (exception: Exception) {
                Timber.w(exception, "Unable to update place for favoriteSchedule")
            }
        }
    }
}
