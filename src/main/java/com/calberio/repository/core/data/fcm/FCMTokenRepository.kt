/*
 * Remembers the push (FCM) token last registered with the server, per network, so that a token is
 * sent again only when it changed or the app runs for another network.
 */
package com.calberio.repository.core.data.fcm

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.model.core.data.network.AppNetworkManager

class FCMTokenRepository(
    private val preferences: SharedPreferences,
    private val appNetworkManager: AppNetworkManager
) {
    private val key get() = "$KEY_SENT_FCM_TOKEN${appNetworkManager.id}"

    /** The token last registered for the current network, or null when none was. */
    fun sentToken(): String? = preferences.getString(key, null)

    /** Whether [token] still has to be registered for the current network. */
    fun needsUpdate(token: String): Boolean = token.isNotBlank() && token != sentToken()

    fun markSent(token: String) = preferences.edit { putString(key, token) }

    fun clear() = preferences.edit { remove(key) }

    private companion object {
        const val KEY_SENT_FCM_TOKEN = "KEY_SENT_FCM_TOKEN_"
    }
}
