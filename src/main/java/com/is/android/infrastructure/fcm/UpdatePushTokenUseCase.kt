/*
 * Registers this device's push token with the server when it changed. The token is the one given
 * (a new token from the messaging service) or, when null, the one the messaging service holds. It
 * is kept in the preferences (pref_fcm_token, which alerting reads), and, when it is not the one
 * last registered for the current network, the alerting subscriber is updated with it (forced
 * while a user is signed in, so the account's subscriptions follow the device) and it is marked
 * as sent. A token that cannot be read ends the call.
 */
package com.`is`.android.infrastructure.fcm

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.log.Timber
import com.calberio.messaging.Messaging
import com.calberio.repository.core.data.fcm.FCMTokenRepository
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.domain.alerting.AlertingCompat
import kotlinx.coroutines.withContext

class UpdatePushTokenUseCase(
    private val tokenRepository: TokenRepository,
    private val fcmTokenRepository: FCMTokenRepository,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val messaging: Messaging,
    private val sharedPreferences: SharedPreferences,
) {
    suspend operator fun invoke(context: Context, token: String?) = withContext(dispatcherProvider.io) {
        val current = token ?: runCatching { messaging.getToken() }
            .onFailure { Timber.w(Exception("Push token not available", it)) }
            .getOrNull() ?: return@withContext
        sharedPreferences.edit { putString(PREF_FCM_TOKEN, current) }
        if (!fcmTokenRepository.needsUpdate(current)) return@withContext
        AlertingCompat.updateSubscriber(current, context, forceUpdate = tokenRepository.isConnected())
        fcmTokenRepository.markSent(current)
    }

    private companion object {
        const val PREF_FCM_TOKEN = "pref_fcm_token"
    }
}
