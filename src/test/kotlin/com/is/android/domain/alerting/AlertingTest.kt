/*
 * Exercises line alert subscriptions through AlertingCompat against a StubServer. A Koin module
 * supplies the Retrofit service, a Messaging object with a fixed token, a tag manager and the
 * default shared preferences. The test registers the device, subscribes line A and checks the two
 * default time slots in the cache. It then removes the slots one at a time while collecting status
 * callbacks. Finally it deletes the subscriber on the server directly and expects the next
 * subscription to fail with a SubscriberNotFoundException cause and to leave a new subscriber id.
 * The module must be loaded before AlertingCompat is used and unloaded afterwards; the manager
 * singleton is reset before each test.
 */
package com.`is`.android.domain.alerting

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.feature.interop.instantbase.alerting.LineSubscriptionsStatus
import com.calberio.instantbase.model.alerting.AlertingSchedule
import com.calberio.instantbase.model.line.Line
import com.calberio.messaging.Messaging
import com.calberio.repository.StubServer
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.data.remote.InstantCoreService
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Traffic alerts of a line through AlertingCompat and the alerting manager, against a stub backend
 * of its own: the device registers, follows a line in the default rush-hour slots, gives up one
 * slot then the last; a subscriber the service has lost is registered again.
 */
@RunWith(RobolectricTestRunner::class)
class AlertingTest {

    private val server = StubServer()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = module {
        single<InstantCoreService> {
            Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
                .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
                .client(OkHttpClient()).build().create(InstantCoreService::class.java)
        }
        single<Messaging> {
            // Topic calls do nothing and getToken always returns the same string, so registration
            // needs no real push service.
            object : Messaging {
                override fun subscribeToTopic(topic: String) {}
                override fun unsubscribeFromTopic(topic: String) {}
                override suspend fun getToken() = "device-token-1"
            }
        }
        single { SDKTagManager(null, null, null) }
        single { PreferenceManager.getDefaultSharedPreferences(context) }
    }

    // The manager is process-wide and keeps the Koin of the test that made it first: make it afresh.
    @Before
    fun freshManager() {
        AlertingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        // Unloading the module keeps these bindings, which capture this test's server URL, out of
        // later tests' Koin context.
        unloadKoinModules(backend)
        server.close()
    }

    @Test
    fun followALineInTimeSlotsThenGiveThemUp() = runBlocking {
        loadKoinModules(backend)
        val metro = Line().apply { id = "A" }
        val statuses = mutableListOf<LineSubscriptionsStatus>()

        AlertingCompat.getSubscriptionsOrInitSubscriber(context)
        assertTrue(AlertingCompat.hasSubscribed(context))
        AlertingCompat.addSubscriptionForLine(metro, context)
        val slots = AlertingCompat.getCachedSubscriptionsSchedulesForLine("A", context)!!.schedules
        assertEquals(listOf("07:00" to "09:30", "16:30" to "19:00"), slots.map { it.startTime to it.endTime })

        // Removing the morning slot leaves line A followed only in the 16:30 to 19:00 slot, as the
        // next assertion checks.
        AlertingCompat.removeSubscriptionForLineId("A", context, AlertingSchedule("07:00", "09:30"), { statuses += it })
        assertEquals(listOf("16:30"), AlertingCompat.getCachedSubscriptionsSchedulesForLine("A", context)!!.schedules.map { it.startTime })
        AlertingCompat.removeSubscriptionForLineId("A", context, AlertingSchedule("16:30", "19:00"), { statuses += it })
        // One status arrives per removal: Active while a slot remains, None once the last one is
        // gone.
        assertEquals(listOf(LineSubscriptionsStatus.Active, LineSubscriptionsStatus.None), statuses)
        assertTrue(!AlertingCompat.isLineSubscribedForAlerting("A", context))

        // the service lost the subscriber: the next change registers the device again and says so
        val lost = AlertingCompat.getSubscriberId(context)
        // Deleting the subscriber through a plain OkHttp call goes around AlertingCompat, so the
        // app's stored id now names a subscriber the server no longer has.
        OkHttpClient().newCall(Request.Builder().delete()
            .url(server.url + "InstantCore/v3/networks/1/alerting/subscribers/$lost").build()).execute().close()
        var failure: Exception? = null
        AlertingCompat.addSubscriptionForLine(metro, context, failureCallback = { failure = it })
        // The failure reaches the callback wrapped, so the test checks its cause rather than the
        // exception itself.
        assertTrue(failure?.cause is SubscriberNotFoundException)
        assertTrue(AlertingCompat.getSubscriberId(context) != lost)
    }
}
