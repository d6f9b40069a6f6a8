/*
 * The app's handler of push events, told by the messaging service when it is created and
 * destroyed, asked whether an incoming intent may be handled, and given each message that no SDK
 * (Batch, Mixpanel) claims and each new push token.
 */
package com.calberio.messaging

import android.app.Service
import android.content.Intent
import com.calberio.messaging.model.RemoteMessage

interface MessagingListener {
    fun onCreate(service: Service)
    fun onDestroy(service: Service)
    fun canHandleIntent(intent: Intent): Boolean
    fun onMessageReceived(message: RemoteMessage)
    fun onNewToken(token: String)
}
