/*
 * Keeps the favourites kept on the device in step with the network the app runs for, once the
 * network is loaded at start. The favourites belong to the network they were made on (kept as
 * pref_favorites_network_id). When the app now runs for another network, its places and schedules
 * mean nothing there and are cleared, and so are the avoided lines and stops of the itinerary
 * search; the favourite lines are migrated: those whose line the new network also runs are kept,
 * the others dropped (a network whose lines cannot be read keeps them all). The alerting subscriber
 * is then registered again for the new network, and a signed-in user's favourites are synced with
 * the account. A first start only records the network.
 */
package com.`is`.android.views.favorites

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.instantbase.IUserManager
import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.transport.model.AppNetworkManagerImpl
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.deleteAllFavoritePlaces
import com.`is`.android.domain.favorites.deleteAllFavoritesSchedules
import com.`is`.android.domain.favorites.deleteFavoriteLine
import com.`is`.android.domain.favorites.getFavLines
import kotlinx.coroutines.withContext

class ClearFavoritesAndMigrateLines(
    private val preferences: SharedPreferences,
    private val favoritesManager: FavoritesManager,
    private val alertingManager: AlertingManagerInterop?,
    private val userManager: IUserManager?,
    private val appNetworkManager: AppNetworkManager,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val journeyRepository: JourneyRepository?,
) {

    suspend operator fun invoke(context: Context) = withContext(dispatcherProvider.io) {
        val current = appNetworkManager.network.id
        val previous = preferences.getInt(PREF_FAVORITES_NETWORK, NO_NETWORK)
        if (previous == current) return@withContext
        if (previous != NO_NETWORK) {
            Timber.d("Network changed from $previous to $current: favourites cleared, lines migrated")
            favoritesManager.deleteAllFavoritePlaces()
            favoritesManager.deleteAllFavoritesSchedules()
            migrateLines()
            journeyRepository?.let { journeys ->
                journeys.getAvoidLines().forEach { journeys.removeAvoidedLine(it.id) }
                journeys.getAvoidedStops().forEach { journeys.removeAvoidedStop(it.id) }
            }
            alertingManager?.createSubscriber()?.let { result ->
                if (result is Result.Error) Timber.w(Exception("Alerting subscriber of network $current not created", result.exception))
            }
            if (userManager?.userLogged() == true) favoritesManager.sync()
        }
        preferences.edit { putInt(PREF_FAVORITES_NETWORK, current) }
    }

    private suspend fun migrateLines() {
        val networkLines = (appNetworkManager as? AppNetworkManagerImpl)?.fetchAlerting()
            ?.let { it as? Result.Success }?.data?.mapNotNull { it.id }?.toSet()
            ?: return
        favoritesManager.getFavLines().mapNotNull { it.id }
            .filterNot { it in networkLines }
            .forEach { favoritesManager.deleteFavoriteLine(it) }
    }

    private companion object {
        const val PREF_FAVORITES_NETWORK = "pref_favorites_network_id"
        const val NO_NETWORK = -1
    }
}
