/*
 * Receives Firebase Cloud Messaging events and routes them to optional collaborators resolved from
 * Koin: a general messaging listener, a Mixpanel bridge and a Batch bridge. Each one may be null,
 * so every call is skipped silently when nothing is registered. Each incoming message goes to
 * exactly one handler, chosen by its data keys, while a new token is passed to both the listener
 * and Mixpanel.
 */
package com.calberio.messaging.google

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calberio.feature.interop.batch.BatchMessage
import com.calberio.feature.interop.mixpanel.Mixpanel
import com.calberio.log.Timber
import com.calberio.messaging.MessagingListener
import org.koin.android.ext.android.getKoin

class FcmListenerService : FirebaseMessagingService() {

    /**
     * injectOrNull resolves lazily on first access and yields null when Koin has no definition for
     * the type.
     */
    private val messagingListener: MessagingListener? by getKoin().injectOrNull()
    private val mixpanel: Mixpanel? by getKoin().injectOrNull()
    private val batch: BatchMessage? by getKoin().injectOrNull()

    override fun onCreate() {
        super.onCreate()
        messagingListener?.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        messagingListener?.onDestroy(this)
    }

    public override fun handleIntent(intent: Intent) {
        // A missing listener (null) or a true answer lets the intent through; only an explicit
        // false skips super.handleIntent, so onMessageReceived is never reached.
        if (messagingListener?.canHandleIntent(intent) != false) {
            super.handleIntent(intent)
        }
    }

    /**
     * Called when message is received.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        Timber.d("FcmListenerService onMessageReceived From: " + message.from)
        Timber.d("Message data : " + message.data)

        // Checks run in order, so a payload with both "com.batch" and "mp_message" goes only to
        // Batch.
        if (message.data.keys.contains("com.batch")) {
            //If message come from Batch.
            batch?.processMessage(applicationContext, GoogleRemoteMessage.wrap(message))
        } else if(message.data.keys.contains("mp_message")) {
            //If message come from Mixpanel.
            mixpanel?.showPushNotification(applicationContext, message.toIntent())
        } else {
            messagingListener?.onMessageReceived(GoogleRemoteMessage.wrap(message))
        }
    }

    /**
     * Called if token is refreshed.
     *
     * Also used to add new devices into Mixpanel.
     *
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        messagingListener?.onNewToken(token)
        mixpanel?.addToken(token)
    }
}
