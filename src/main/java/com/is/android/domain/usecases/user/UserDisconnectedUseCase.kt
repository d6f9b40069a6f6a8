/*
 * What the app does when the user signs out (the main view model calls it when the user flow turns
 * from someone to nobody): the favourites stop following the account (they stay on the device and
 * are merged again at the next sign-in), the push token registered while signed in is forgotten so
 * that it is registered again for the signed-out device, the user's data kept on the device is
 * deleted, and the unread notification count is asked again. Nothing is done while the user
 * manager still reports someone signed in.
 */
package com.`is`.android.domain.usecases.user

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.feature.interop.instantbase.DeleteLocalDataUseCase
import com.calberio.feature.interop.instantbase.IUserManager
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.log.Timber
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull

class UserDisconnectedUseCase(
    private val favoritesManager: FavoritesManagerImpl,
    private val sharedPreferences: SharedPreferences,
    private val userManager: IUserManager?,
    private val clearUserDataUseCase: DeleteLocalDataUseCase?,
    private val getUnreadNotificationCountFlowUseCase: GetUnreadNotificationCountFlowUseCase?,
) {
    suspend operator fun invoke() {
        if (userManager?.userLogged() == true) return
        favoritesManager.unsync()
        sharedPreferences.edit {
            sharedPreferences.all.keys.filter { it.startsWith(SENT_PUSH_TOKEN_PREFIX) }.forEach { remove(it) }
        }
        clearUserDataUseCase?.invoke()
        getUnreadNotificationCountFlowUseCase?.invoke(true)
            ?.catch { Timber.w(Exception("Unread notifications not refreshed", it)) }
            ?.firstOrNull()
    }

    private companion object {
        /** The keys under which the push token sent to the server is kept, one per network. */
        const val SENT_PUSH_TOKEN_PREFIX = "KEY_SENT_FCM_TOKEN_"
    }
}
