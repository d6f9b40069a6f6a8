/*
 * Stand-in for the Batch push SDK (com.batch.android:batch-sdk), which no registry here serves.
 * Only the members the app calls. It keeps what the app configures (API key, deep-link
 * interceptor, channel name, data collection, profile id) and makes an installation id when
 * started; it receives and shows no push on its own, and its debug screen opens nothing.
 */
package com.batch.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID

object Batch {

    /** The API key given to start, null before. */
    @JvmStatic
    var apiKey: String? = null
        private set

    private var installationId: String? = null

    private val dataCollection = BatchDataCollectionConfig()

    @JvmStatic
    fun start(apiKey: String) {
        this.apiKey = apiKey
        if (installationId == null) installationId = UUID.randomUUID().toString()
    }

    /** Whether the user refused Batch; nothing is tracked then. */
    @JvmStatic
    var isOptedOut: Boolean = false
        private set

    @JvmStatic
    fun optIn(context: Context) {
        isOptedOut = false
    }

    @JvmStatic
    fun optOut(context: Context) {
        isOptedOut = true
    }

    @JvmStatic
    fun onStart(activity: Activity) = Unit

    @JvmStatic
    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (intent != null) activity.intent = intent
    }

    @JvmStatic
    fun updateAutomaticDataCollection(editor: (BatchDataCollectionConfig) -> Unit) {
        editor(dataCollection)
    }

    /** What the app allowed Batch to collect. */
    @JvmStatic
    fun dataCollection(): BatchDataCollectionConfig = dataCollection

    object Actions {
        @JvmStatic
        var deeplinkInterceptor: BatchDeeplinkInterceptor? = null
            private set

        @JvmStatic
        fun setDeeplinkInterceptor(interceptor: BatchDeeplinkInterceptor?) {
            deeplinkInterceptor = interceptor
        }
    }

    object Push {
        private val channelsManager = BatchNotificationChannelsManager()

        @JvmStatic
        fun getChannelsManager(): BatchNotificationChannelsManager = channelsManager

        /** A Batch push handed over by the app's messaging service; nothing is shown here. */
        @JvmStatic
        fun displayNotification(context: Context, message: RemoteMessage) = Unit
    }

    object User {
        @JvmStatic
        fun getInstallationID(): String? = installationId
    }

    object Profile {
        @JvmStatic
        var customUserId: String? = null
            private set

        /** An event the app tracked; sent nowhere. */
        @JvmStatic
        fun trackEvent(name: String, attributes: BatchEventAttributes?) = Unit

        /** The user's position, as Batch may attach it to events; sent nowhere. */
        @JvmStatic
        fun trackLocation(location: android.location.Location) = Unit

        @JvmStatic
        fun identify(userId: String?) {
            customUserId = userId
        }
    }

    object Debug {
        @JvmStatic
        fun startDebugActivity(context: Context) = Unit
    }
}
