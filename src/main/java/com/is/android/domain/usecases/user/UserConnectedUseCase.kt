/*
 * What the app does when a user signs in (the main view model calls it when the user flow turns
 * from nobody to someone): the favourites kept on the device are merged with the account's, the
 * unread notification count is asked again from the server, and, where favourite lines carry
 * traffic alerts by default (shouldFollowFirstFavorite), this device is registered as an alerting
 * subscriber so that the account's favourite lines are followed.
 */
package com.`is`.android.domain.usecases.user

import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.log.Timber
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull

class UserConnectedUseCase(
    private val alertingManager: AlertingManagerInterop?,
    private val favoritesManager: FavoritesManagerImpl,
    private val getUnreadNotificationCountFlowUseCase: GetUnreadNotificationCountFlowUseCase?,
    private val shouldFollowFirstFavorite: Boolean,
) {
    suspend operator fun invoke() {
        favoritesManager.sync()
        getUnreadNotificationCountFlowUseCase?.invoke(true)
            ?.catch { Timber.w(Exception("Unread notifications not refreshed", it)) }
            ?.firstOrNull()
        if (shouldFollowFirstFavorite) alertingManager?.createSubscriber()
    }
}
