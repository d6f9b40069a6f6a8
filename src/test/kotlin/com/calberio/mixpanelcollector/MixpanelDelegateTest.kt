/*
 * Two tests of MixpanelDelegate through SDKTagManager. The first builds the delegate by hand,
 * tracks one tagged event, opts out, tracks another, and expects the Mixpanel project to hold only
 * the first. The second reads the manager from the app's Koin graph and finds no Mixpanel delegate
 * there.
 */
package com.calberio.mixpanelcollector

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Analytics tagging through Mixpanel: a tagged event reaches the Mixpanel project with its tags, not once opted out. */
@RunWith(RobolectricTestRunner::class)
class MixpanelDelegateTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A private preference file used only by this test, passed both to the tag delegate and to the
     * Mixpanel delegate.
     */
    private val prefs = context.getSharedPreferences("mixpanel-test", Context.MODE_PRIVATE)

    @Test
    fun taggedEventsReachMixpanelUntilTheUserOptsOut() {
        val signedIn = object : GetUserUseCase {
            override fun invoke() = flowOf<UserInfo?>(UserInfo.Default("user-7", "Ana", "Lopez", "ana@example.org"))
        }
        // The user accepted Mixpanel on the privacy screen, which records the answer.
        prefs.edit().putBoolean(SDKTagManager.MIXPANEL_EXPLICIT_ANSWER, true).commit()
        // All three dispatchers are Unconfined, so the delegate's work runs on the calling thread
        // and each track call has finished before the assertions.
        val dispatchers = CoroutinesDispatcherProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined)
        val delegate = MixpanelDelegate("project-a", DefaultSDKTagDelegate(context, prefs), context, signedIn, dispatchers, prefs)
        val manager = SDKTagManager(delegate, null, null)

        manager.track(Events.TRIP_GO.value) {
            tags = listOf(BaseTag(Events.TRIP_DESTINATION.value, "Gare"), BaseTag("line", "T1"))
            // mixpanel { } marks the event for the Mixpanel collector, while tags carry its
            // properties.
            mixpanel { }
        }
        manager.optOut()
        // Tracked after optOut, so it must not reach the project; single() below fails if it did.
        manager.track("search") { mixpanel { } }

        // getInstance with the same token returns the project the delegate tracked into.
        val project = MixpanelAPI.getInstance(context, "project-a", false)
        val (event, properties) = project.trackedEvents.single()
        // TRIP_GO's value is the event name go.
        assertEquals("go", event)
        assertEquals("Gare", properties.getString(Events.TRIP_DESTINATION.value))
        assertEquals("T1", properties.getString("line"))
        // The device id comes from the signed-in user's id.
        assertEquals("user-7", manager.mixpanelDelegate?.deviceId)
    }

    @Test
    fun withoutAProjectTokenTheAppTagsWithoutMixpanel() {
        // The app's mixpanel_token is blank: the collector module gives no delegate.
        val manager = GlobalContext.get().get<SDKTagManager>()
        assertNull(manager.mixpanelDelegate)
    }
}
