package com.calberio.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calberio.feature.interop.batch.BatchMessage
import com.calberio.feature.interop.mixpanel.Mixpanel
import com.calberio.messaging.google.FcmListenerService
import com.calberio.messaging.model.RemoteMessage
import com.google.firebase.messaging.RemoteMessage as FirebaseRemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** L2: each push reaches exactly one handler, chosen by its data keys; tokens reach listener and Mixpanel. */
@RunWith(RobolectricTestRunner::class)
class FcmListenerServiceTest {

    private val seen = mutableListOf<String>()

    @After
    fun tearDown() = stopKoin()

    private fun push(vararg data: Pair<String, String>) = FirebaseRemoteMessage(Bundle().apply {
        putString("from", "sender")
        data.forEach { (k, v) -> putString(k, v) }
    })

    @Test
    fun messagesAreRoutedByTheirDataKeys() {
        loadKoinModules(module {
            single<MessagingListener> {
                object : MessagingListener {
                    override fun onCreate(service: Service) { seen += "created" }
                    override fun onDestroy(service: Service) { seen += "destroyed" }
                    override fun canHandleIntent(intent: Intent) = true
                    override fun onMessageReceived(message: RemoteMessage) { seen += "app:" + message.data["title"] }
                    override fun onNewToken(token: String) { seen += "app-token:$token" }
                }
            }
            single<Mixpanel> {
                object : Mixpanel {
                    override fun showPushNotification(context: Context, intent: Intent) { seen += "mixpanel:" + intent.getStringExtra("mp_message") }
                    override fun addToken(token: String) { seen += "mixpanel-token:$token" }
                }
            }
            single<BatchMessage> {
                object : BatchMessage {
                    override fun processMessage(context: Context, message: RemoteMessage) { seen += "batch:" + message.data["msg"] }
                }
            }
        })
        val controller = Robolectric.buildService(FcmListenerService::class.java).create()
        val service = controller.get()

        service.onMessageReceived(push("com.batch" to "{}", "mp_message" to "both", "msg" to "from batch"))
        service.onMessageReceived(push("mp_message" to "from mixpanel"))
        service.onMessageReceived(push("title" to "line 4 disrupted"))
        service.onNewToken("t-1")
        controller.destroy()

        assertEquals(
            listOf("created", "batch:from batch", "mixpanel:from mixpanel", "app:line 4 disrupted", "app-token:t-1", "mixpanel-token:t-1", "destroyed"),
            seen,
        )
    }

    @Test
    fun withNothingRegisteredMessagesAreDroppedQuietly() {
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        service.onMessageReceived(push("com.batch" to "{}"))
        service.onNewToken("t-2")
        assertEquals(emptyList<String>(), seen)
    }
}
