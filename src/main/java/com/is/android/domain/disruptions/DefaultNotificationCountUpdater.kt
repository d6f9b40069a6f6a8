/*
 * The app's one disruption badge, shared by the bottom bar and the side menu: the number of
 * current disruptions on the user's favourite lines that the user has not seen yet (Number), or
 * None when there is none, no favourite line, or no answer. Each call starts a new count (the
 * favourite lines read again, the disruptions asked again) and answers the shared state, so every
 * holder of the flow sees the latest count.
 */
package com.`is`.android.domain.disruptions

import android.content.Context
import com.calberio.feature.interop.instantbase.notifcations.NotificationCountUpdater
import com.calberio.log.Timber
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.getFavLines
import com.ncapdevi.fragnav.NotificationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DefaultNotificationCountUpdater(
    private val context: Context,
    private val disruptionRepository: DisruptionRepository,
    private val favoritesManager: FavoritesManager?,
) : NotificationCountUpdater {

    private val state = MutableStateFlow<NotificationState>(NotificationState.None)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun invoke(): Flow<NotificationState> {
        scope.launch { state.value = count() }
        return state.asStateFlow()
    }

    private suspend fun count(): NotificationState = try {
        val favorites = favoritesManager ?: FavoritesManager.getInstance(context)
        val lineIds = favorites.getFavLines().mapNotNull { it.id }.distinct()
        val unseen = if (lineIds.isEmpty()) 0 else disruptionRepository.activeNotifiableDisruptions.fresh(lineIds).size
        if (unseen == 0) NotificationState.None else NotificationState.Number(unseen)
    } catch (e: Exception) {
        Timber.w(Exception("Disruption badge not counted", e))
        NotificationState.None
    }
}
