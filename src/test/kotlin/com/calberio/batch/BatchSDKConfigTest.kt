package com.calberio.batch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.messaging.google.FcmListenerService
import com.calberio.onboarding.ui.OnBoardingFragment
import com.`is`.android.TestMainApplication
import com.`is`.android.views.MainCalbeRio
import com.calberio.menu.MenuTestApp
import com.batch.android.Batch
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.model.authentication.data.user.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class BatchSDKConfigTest {

    @Test
    fun initStartsBatchRoutesNavigateLinksAndIdentifiesTheUserByHashedEmail() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val prefs = app.getSharedPreferences("batch-test", Context.MODE_PRIVATE)
        val user = UserInfo.Default(id = "42", firstName = "Ada", lastName = null, email = "ada@example.org")
        val config = BatchSDKConfig(
            prefs = prefs,
            activityIntentClass = Activity::class.java,
            user = object : GetUserUseCase {
                override fun invoke(): Flow<UserInfo?> = flowOf(user)
            },
        )

        // The app's start has set up its own Batch, which identifies its user (nobody: null) in the
        // same process-wide profile; both set-ups identify on Dispatchers.Default (onEach stands
        // upstream of flowOn), in no set order. Stop the app's and wait until it has ended, a write
        // under way included, so that this config's is the only one.
        val appIdentification = TestMainApplication.batchUserScope()!!.apply { cancel() }.coroutineContext.job
        MenuTestApp.until { appIdentification.isCompleted }

        config.init(app)

        val expected = MessageDigest.getInstance("SHA-1").digest("ada@example.org".toByteArray())
            .joinToString("") { "%02x".format(it) }
        MenuTestApp.until { Batch.Profile.customUserId == expected }

        val interceptor = Batch.Actions.deeplinkInterceptor!!
        val intent = interceptor.getIntent(app, "https://isapp/navigate/favorites")!!
        assertEquals("favorites", intent.getStringExtra(BatchSDKConfig.FRAGMENT_NAVIGATION))
        assertNull(interceptor.getIntent(app, "https://elsewhere/page"))

        assertEquals(expected, Batch.Profile.customUserId)
    }

    /**
     * As the app starts Batch (its Application, nobody signed in): a Batch push handed to the
     * app's messaging service shows a notification whose navigate link, tapped, opens the menu
     * entry it names; a link that is no navigate link is left to open as a web link.
     */
    @Test
    fun onceBatchIsStartedABatchPushOpensTheMenuEntryItLinks() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        assertNotNull(Batch.User.getInstallationID())
        fun batchPush(id: String, text: String, link: String) = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("from", "batch").putExtra("google.message_id", id)
            .putExtra("com.batch", """{"l":"$link"}""").putExtra("title", "Network news").putExtra("msg", text)
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()

        service.handleIntent(batchPush("b-1", "Discover the app", "https://isapp/navigate/on_boarding"))
        service.handleIntent(batchPush("b-2", "Our survey", "https://isapp/survey/42"))

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .associateBy { it.extras.getString(Notification.EXTRA_TEXT) }
        assertEquals(setOf("Discover the app", "Our survey"), shown.keys)
        val tapped = shadowOf(shown.getValue("Discover the app").contentIntent).savedIntent
        assertEquals(MainCalbeRio::class.java.name, tapped.component?.className)
        val screen = Robolectric.buildActivity(MainCalbeRio::class.java, tapped).setup().get()
        MenuTestApp.until { screen.navController.getCurrentFragment() is OnBoardingFragment }
        assertTrue(screen.navController.getCurrentFragment() is OnBoardingFragment)
        assertEquals(Intent.ACTION_VIEW, shadowOf(shown.getValue("Our survey").contentIntent).savedIntent.action)
    }
}
