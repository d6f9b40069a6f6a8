/*
 * Builds SDKTagManager with one DefaultSDKTagDelegate in every platform slot and records each send
 * through the event-sent listener. The assertions then check that record, the delegate's opt-out
 * state and user properties, and how the main line is parsed. The last test instead takes the
 * manager from the Koin container that the application starts.
 */
package com.calberio.sdktagmanager

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** An event tagged for Mixpanel, BI and Batch reaches each delegate with its tags. */
@RunWith(RobolectricTestRunner::class)
class SDKTagManagerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("tags-test", Context.MODE_PRIVATE)

    /**
     * Stops the global Koin container after each test, so it does not outlive the application that
     * started it.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun tracksAnEventOnEveryPlatformWithItsTags() {
        val delegate = DefaultSDKTagDelegate(context, prefs)
        // The same delegate serves all three platforms, so every send ends up in one record.
        val manager = SDKTagManager(delegate, delegate, delegate)
        val sent = mutableListOf<Triple<String, String, Map<String, Any?>>>()
        // Keeps the platform, event name and values of each send; the fourth argument, the opt-out
        // flag, is ignored here.
        manager.registerOnEventSentListener { platform, event, values, _ -> sent += Triple(platform, event, values) }

        manager.track(Events.TRIP_GO.value) {
            // These tags belong to the event as a whole, which is why the BI entry carries them
            // without a bi block of its own.
            tags = listOf(BaseTag(Events.TRIP_DESTINATION.value, "Gare"))
            mixpanel { extras { extra("line" to "T1") } }
            bi { }
            batch { extras { extra("count" to 2) } }
        }

        // Sends arrive in the order mixpanel, bi, batch, and each one carries the event's value
        // "go".
        assertEquals(listOf("mixpanel", "bi", "batch"), sent.map { it.first })
        assertTrue(sent.all { it.second == "go" })
        assertEquals("T1", sent[0].third["line"])
        assertEquals("Gare", sent[1].third[Events.TRIP_DESTINATION.value])
        assertEquals(2, sent[2].third["count"])
        // The Batch values also carry the delegate's opt-out state, which is false because nothing
        // opted out.
        assertEquals(false, sent[2].third["batch_opted_out"])
    }

    @Test
    fun optOutIsReportedAndUserPropertiesAreReplacedThenCleared() {
        val delegate = DefaultSDKTagDelegate(context, prefs)
        // Only a Mixpanel delegate is given, since this test tracks on Mixpanel alone.
        val manager = SDKTagManager(delegate, null, null)
        var optedOut = false
        // The listener's fourth argument tells whether the user had opted out when the event was
        // sent.
        manager.registerOnEventSentListener { _, _, _, out -> optedOut = out }
        manager.optOut()
        manager.track("search") { mixpanel { } }
        assertTrue(optedOut)
        manager.optIn()
        assertFalse(delegate.isOptedOut())

        manager.updateUserProperties(mapOf("network" to "demo", "lang" to "fr"), UserPropertyAction.REPLACE) { mixpanel() }
        // REPLACE set both properties; CLEAR then removes the keys it is given, whatever their
        // values, so only "network" remains.
        manager.updateUserProperties(mapOf("lang" to null), UserPropertyAction.CLEAR) { mixpanel() }
        assertEquals(mapOf("network" to "demo"), delegate.userProperties)
    }

    @Test
    fun mainLineIsTheTextAfterTheFirstColon() {
        val manager = SDKTagManager(null, null, null)
        // Only the first colon splits: "A:B:C" gives "B:C", and a text without a colon gives null.
        assertEquals("B:C", manager.getMainLine("A:B:C"))
        assertEquals(null, manager.getMainLine("ABC"))
    }

    @Test
    fun theProgramProvidesATagManagerWithoutAnalyticsSdks() {
        // Taken from the global Koin container that the Robolectric application started, not built
        // by hand.
        val manager = org.koin.core.context.GlobalContext.get().get<SDKTagManager>()
        // no Mixpanel, BI or Batch delegate is registered: every track is skipped, none fails
        manager.track("search") { mixpanel { }; bi { }; batch { } }
        assertEquals(null, manager.mixpanelDelegate)
    }
}
