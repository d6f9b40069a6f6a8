package com.`is`.android.domain.shortcuts

import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.preference.PreferenceManager
import com.calberio.android.eticketing.ui.buys.BuyTicketsFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.google.gson.Gson
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.SchedulesTabFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * App shortcuts, handling side, from the start: the shortcuts the app publishes from the stub's layout are
 * tapped as a launcher does, an intent to MainCalbeRio that starts the app or reaches it running.
 * The schedules shortcut opens the schedules tab, the tickets shortcut the ticket purchase, the
 * itinerary's deep link its target; a shortcut of a type the app does not know is left alone.
 */
@RunWith(RobolectricTestRunner::class)
class AppShortcutIntentHandlerTest {

    private val server = StubServer()

    @After
    fun stop() = server.close()

    @Test
    fun eachShortcutRunsItsActionAndAnUnknownOneIsLeftAlone() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PREF_SERVER_ADDRESS, server.url)
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        context.onCreate()
        runBlocking { AppShortcutUpdater(GlobalContext.get().get(), Gson())(context).first() }
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context).associate { it.id to it.intent }

        // Tapped while the app is not running: it starts on the schedules tab.
        val controller = Robolectric.buildActivity(MainCalbeRio::class.java, shortcuts.getValue("SelectSchedules")).setup()
        val app = controller.get()
        MenuTestApp.until { app.navController.getCurrentFragment() is SchedulesTabFragment }
        assertTrue("${app.navController.getCurrentFragment()}", app.navController.getCurrentFragment() is SchedulesTabFragment)
        assertEquals("Schedules", app.bottomView.menu.findItem(app.bottomView.selectedItemId).title.toString())

        // Tapped while it runs: the ticket purchase opens.
        controller.newIntent(shortcuts.getValue("BuyTicket"))
        MenuTestApp.until { app.navController.getCurrentFragment() is BuyTicketsFragment }
        assertTrue("${app.navController.getCurrentFragment()}", app.navController.getCurrentFragment() is BuyTicketsFragment)

        // The itinerary shortcut's deep link opens its target.
        controller.newIntent(shortcuts.getValue("Deeplink"))
        MenuTestApp.settle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://valmont.example/app/itinerary", opened.dataString)

        // An action type the app does not know is no shortcut of the app: nothing happens.
        val unknown = Uri.parse(shortcuts.getValue("Deeplink").dataString).buildUpon().clearQuery()
            .appendQueryParameter("action", "{}").appendQueryParameter("action_type", "TeleportAction").build()
        controller.newIntent(Intent("app/shortcut", unknown))
        MenuTestApp.settle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(app.navController.getCurrentFragment() is BuyTicketsFragment)
    }
}
