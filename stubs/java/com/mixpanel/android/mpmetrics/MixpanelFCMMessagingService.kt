/*
 * Stand-in for Mixpanel's push helpers (com.mixpanel.android:mixpanel-android is not served).
 * Only the two the app calls: a new push token is kept as the one Mixpanel would register, and a
 * Mixpanel push handed over is not shown (no Mixpanel here).
 */
package com.mixpanel.android.mpmetrics

import android.content.Context
import android.content.Intent

object MixpanelFCMMessagingService {

    @JvmStatic
    var registeredToken: String? = null
        private set

    @JvmStatic
    fun addToken(token: String) {
        registeredToken = token
    }

    @JvmStatic
    fun showPushNotification(context: Context, messageIntent: Intent) = Unit
}
