/*
 * The Mixpanel side of push: shows a push that Mixpanel sent (its data holds "mp_message") and
 * registers each new push token with Mixpanel's people profile.
 */
package com.calberio.feature.interop.mixpanel

import android.content.Context
import android.content.Intent

interface Mixpanel {
    fun showPushNotification(context: Context, intent: Intent)
    fun addToken(token: String)
}
