package com.calberio.feature.transport

import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.transport.networkplans.ui.NetworkPlansTabFragment
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The network plans screen, opened as the home's network map card opens it (a navigation to
 * NetworkPlansTabFragment), against a stub backend of its own: the network's tabs, its group of
 * plans, a tapped group's plans, two tapped plans downloaded and handed to the viewer, a third tapped
 * with the server gone told as not downloaded; back with a group open closes the group first, back
 * again leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkPlansTest {

    private val server = StubServer()
    private val context = RuntimeEnvironment.getApplication()

    /** Frames come as the clock moves (the loading indicators animate without end). */
    @Before
    fun pointAtServer() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        context.onCreate()
    }

    /** The choreographer is process-wide: later tests draw their frames as usual again. */
    @After
    fun stop() {
        ShadowChoreographer.setPaused(false)
        server.close()
    }

    private fun texts(app: MainCalbeRio) = ComposeTaps.texts(MenuTestApp.screen(app))

    private fun tap(app: MainCalbeRio, text: String) = ComposeTaps.tap(MenuTestApp.screen(app), text)

    /** The plan file handed to the viewer app after a tap. */
    private fun openedPlan(): File {
        var intent = shadowOf(context).nextStartedActivity
        MenuTestApp.until { intent = intent ?: shadowOf(context).nextStartedActivity; intent != null }
        assertEquals("com.is.android.fileprovider", intent!!.data!!.authority)
        return File(File(context.filesDir, "plans"), intent!!.data!!.lastPathSegment!!)
    }

    @Test
    fun listsTheNetworksPlansAndOpensTheTappedOnes() {
        val app = MenuTestApp.launch("MENU")
        val networks = GlobalContext.get().get<AppNetworkManager>()
        MenuTestApp.until { networks.network.layouts.networkMapsTabNames != null }
        app.navController.navigate(NetworkPlansTabFragment::class)
        MenuTestApp.until { "5 plans" in texts(app) }
        assertTrue(texts(app).toString(), texts(app).containsAll(listOf("Plans", "Schematic map")))

        tap(app, "5 plans")
        MenuTestApp.until { texts(app).containsAll(listOf("Plan du réseau", "Métro A Croix-Haute - Parc des Berges")) }
        assertFalse("5 plans" in texts(app))

        tap(app, "Plan du réseau")
        val network = openedPlan().readText()
        tap(app, "Métro A Croix-Haute - Parc des Berges")
        val metro = openedPlan().readText()
        // The network's plan draws every line (metro A red, bus 12 orange), the metro's plan its own alone.
        assertTrue(network.contains("#E3001B") && network.contains("#F7A600"))
        assertTrue(metro.contains("#E3001B") && !metro.contains("#F7A600"))

        // A mistake: a plan not yet downloaded tapped with the server gone; the app says so and opens nothing.
        server.close()
        ShadowToast.reset()
        tap(app, "Tram T1 Les Soies - Stade Municipal")
        MenuTestApp.until { ShadowToast.shownToastCount() > 0 }
        assertEquals("The plan could not be downloaded. Check your connection and try again.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(context).nextStartedActivity)

        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { "5 plans" in texts(app) }
        assertTrue(app.navController.getCurrentFragment() is NetworkPlansTabFragment)
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.settle()
        assertFalse(app.navController.getCurrentFragment() is NetworkPlansTabFragment)
    }
}
