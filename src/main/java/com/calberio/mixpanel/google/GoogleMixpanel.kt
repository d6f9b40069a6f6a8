/*
 * Mixpanel's push side on Firebase Cloud Messaging: Mixpanel pushes are shown by Mixpanel's FCM
 * helper, and each new push token is registered with it.
 */
package com.calberio.mixpanel.google

import android.content.Context
import android.content.Intent
import com.calberio.feature.interop.mixpanel.Mixpanel
import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService

class GoogleMixpanel : Mixpanel {
    override fun showPushNotification(context: Context, intent: Intent) {
        MixpanelFCMMessagingService.showPushNotification(context, intent)
    }

    override fun addToken(token: String) {
        MixpanelFCMMessagingService.addToken(token)
    }
}
