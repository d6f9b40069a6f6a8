/*
 * Robolectric tests of FcmListenerService. Pushes are built as Play services intents and handed to
 * handleIntent, while Koin singletons for MessagingListener, Mixpanel and BatchMessage record each
 * call into seen. The main test checks routing and order together: the lifecycle, one handler per
 * push, the duplicate dropped, and the token reaching the listener before Mixpanel. Koin is
 * stopped after each test, so fakes loaded in one test do not carry into the next.
 */
package com.calberio.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.calberio.installation.Installation
import com.calberio.feature.interop.batch.BatchMessage
import com.calberio.feature.interop.mixpanel.Mixpanel
import com.calberio.messaging.google.FcmListenerService
import com.calberio.messaging.model.RemoteMessage
import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each push handed to the app's messaging service reaches exactly one handler, chosen by its
 * data keys; the app's push token (Messaging) reaches listener and Mixpanel.
 */
@RunWith(RobolectricTestRunner::class)
class FcmListenerServiceTest {

    /**
     * Log of every fake call in call order. The tests compare it as a whole.
     */
    private val seen = mutableListOf<String>()

    @After
    fun tearDown() = stopKoin()

    /** A push as Play services hands it to the app's messaging service. */
    private fun push(vararg data: Pair<String, String>) = Intent("com.google.android.c2dm.intent.RECEIVE").apply {
        putExtra("from", "sender")
        // Each pair becomes a string extra, so the data keys arrive as intent extras, as they do
        // in a delivered push.
        data.forEach { (k, v) -> putExtra(k, v) }
    }

    /** The push token of the app's Messaging (messagingModule), read as the app reads it. */
    private fun appToken(): String {
        var token: String? = null
        // getToken suspends, so it runs in MainScope and the main looper is idled so it completes
        // before token is read. The !! fails the test if it had not finished by then.
        MainScope().launch { token = GlobalContext.get().get<Messaging>().getToken() }
        shadowOf(Looper.getMainLooper()).idle()
        return token!!
    }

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

        // This push carries both com.batch and mp_message, yet only batch is logged for it, so the
        // batch key takes precedence over Mixpanel.
        service.handleIntent(push("com.batch" to "{}", "mp_message" to "both", "msg" to "from batch", "google.message_id" to "m-1"))
        service.handleIntent(push("mp_message" to "from mixpanel", "google.message_id" to "m-2"))
        // Without batch or Mixpanel keys, the push falls to the app's listener, which reads title.
        service.handleIntent(push("title" to "line 4 disrupted", "google.message_id" to "m-3"))
        // The same message delivered twice is handled once.
        service.handleIntent(push("title" to "line 4 disrupted", "google.message_id" to "m-3"))
        val token = appToken()
        // A NEW_TOKEN intent carrying the app's own token, so the token assertions below can
        // compare against it.
        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token))
        // destroy adds the final destroyed entry to the log.
        controller.destroy()

        assertEquals(
            listOf("created", "batch:from batch", "mixpanel:from mixpanel", "app:line 4 disrupted", "app-token:$token", "mixpanel-token:$token", "destroyed"),
            seen,
        )
        // The token is this installation's, and stays the same while the app runs.
        val installationId = runBlocking { GlobalContext.get().get<Installation>().getId() }
        // The token is the installation id followed by a colon and more. The failure message shows
        // the token.
        assertTrue(token, token.startsWith("$installationId:"))
        // A second read gives the same token.
        assertEquals(token, appToken())
    }

    @Test
    fun withNothingRegisteredMessagesAreDroppedQuietly() {
        // No fakes are loaded here, and neither call is expected to throw or log anything.
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        service.handleIntent(push("title" to "line 2 back to normal"))
        service.onNewToken("t-2")
        assertEquals(emptyList<String>(), seen)
    }

    /** The app's own modules give Mixpanel its push side: a new push token reaches it. */
    @Test
    fun aNewTokenReachesTheAppsMixpanel() {
        // Runs with the app's own modules and no overrides. registeredToken on Mixpanel's
        // messaging service shows whether the token arrived.
        Robolectric.buildService(FcmListenerService::class.java).create().get().onNewToken("t-3")
        assertEquals("t-3", MixpanelFCMMessagingService.registeredToken)
    }
}
