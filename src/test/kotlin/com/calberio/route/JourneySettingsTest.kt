package com.calberio.route

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.calberio.android.eticketing.TicketingTestDevice
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.calberio.route.ui.settings.JourneySettingsFragment
import com.calberio.route.ui.subscriptions.SubscriptionsSettingsFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The journey settings opened from the route screen's option button, against a stub backend of its own:
 * the network's travel options are listed, the accessibility switch is kept in the trip preferences, the transit
 * passes row asks a signed-out user to sign in, and with Bus off no journey takes a bus; the passes screen lists the
 * network's passes, a switched one stays on, and leaving without a signed-in user closes it without sending anything;
 * signed in, a pass switched on is saved on leaving, listed in the "My passes" row and shown on when the passes open
 * again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class JourneySettingsTest {

    private val server = StubServer()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() = server.close()

    private fun openSettings() = RouteTestApp.launch().also { app ->
        RouteTestApp.search(app, gare, stade).onOptionsClick()
        MenuTestApp.until { (app.navController.getCurrentFragment() as? JourneySettingsFragment)?.view != null }
        MenuTestApp.until { "Wheelchair" in MenuTestApp.texts(MenuTestApp.screen(app)) }
    }

    @Test
    fun theSettingsKeepTheAccessibilityChoiceAndAskToSignInForPasses() {
        val app = openSettings()
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), texts.containsAll(listOf("Travel profile", "Walking speed", "My passes")))

        MenuTestApp.tapRow(MenuTestApp.screen(app), "Wheelchair")
        MenuTestApp.until { runBlocking { GlobalContext.get().get<TripPreferences>().getTripPlanner().first()?.wheelchairAccessible == true } }
        assertTrue(runBlocking { GlobalContext.get().get<TripPreferences>().getTripPlanner().first()!!.wheelchairAccessible })

        // nobody is signed in: the passes do not open, the user is asked to sign in
        val passes = MenuTestApp.row(MenuTestApp.screen(app), "My passes")
        passes.findViewById<View>(passes.resources.getIdentifier("actionClick", "id", passes.context.packageName)).performClick()
        MenuTestApp.settle()
        assertEquals("Sign in to choose your transit passes", ShadowToast.getTextOfLatestToast())
        assertTrue(app.navController.getCurrentFragment() is JourneySettingsFragment)

        // Bus off: the journeys from Stade Municipal to Hôtel de Ville take no bus
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Bus")
        MenuTestApp.until { runBlocking { Modes.BUS in GlobalContext.get().get<TripPreferences>().getTripPlanner().first()!!.excludedModes } }
        val route = RouteTestApp.search(app, stade, RouteTestApp.stop("SA03", "Hôtel de Ville", 45.7672, 4.8330))
        RouteTestApp.page(route, 0) { RouteTestApp.cards(route).isNotEmpty() }
        val journeys = RouteTestApp.cards(route).map { it.contentDescription.toString() }
        assertTrue(journeys.toString(), journeys.none { "Bus " in it })
    }

    @Test
    fun aSwitchedPassStaysOnLeavingWithoutAccountClosesThePassesAndASavedPassShowsOnAgain() {
        val app = openSettings()
        app.navController.navigate(SubscriptionsSettingsFragment())
        MenuTestApp.until { "Pass 24 heures" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), texts.containsAll(listOf("Public transport", "Pass 24 heures", "Other modes")))

        val pass = MenuTestApp.row(MenuTestApp.screen(app), "Pass 24 heures").findViewById<SwitchCompat>(R.id.valueSwitch)
        assertTrue(!pass.isChecked)
        pass.performClick()
        MenuTestApp.settle()
        assertTrue(pass.isChecked)

        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() !is SubscriptionsSettingsFragment }
        assertTrue(app.navController.getCurrentFragment().toString(), app.navController.getCurrentFragment() is JourneySettingsFragment)

        // signed in: the monthly pass switched on is saved on leaving, and shows on when the passes open again
        TicketingTestDevice.signIn()
        fun monthly(): SwitchCompat {
            val row = MenuTestApp.row(MenuTestApp.screen(app), "My passes")
            row.findViewById<View>(row.resources.getIdentifier("actionClick", "id", row.context.packageName)).performClick()
            MenuTestApp.until { "Abonnement mensuel" in MenuTestApp.texts(MenuTestApp.screen(app)) }
            return MenuTestApp.row(MenuTestApp.screen(app), "Abonnement mensuel").findViewById(R.id.valueSwitch)
        }
        val switch = monthly()
        assertTrue(!switch.isChecked)
        switch.performClick()
        MenuTestApp.settle()
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { app.navController.getCurrentFragment() is JourneySettingsFragment }
        assertEquals("Your passes are saved", ShadowToast.getTextOfLatestToast())
        // the "My passes" row lists the passes saved
        fun held() = MenuTestApp.texts(MenuTestApp.row(MenuTestApp.screen(app), "My passes"))
        MenuTestApp.until { held().any { "Abonnement mensuel" in it } }
        assertTrue(held().toString(), held().any { "Abonnement mensuel" in it })
        monthly()
        MenuTestApp.until { MenuTestApp.row(MenuTestApp.screen(app), "Abonnement mensuel").findViewById<SwitchCompat>(R.id.valueSwitch).isChecked }
        assertTrue(MenuTestApp.row(MenuTestApp.screen(app), "Abonnement mensuel").findViewById<SwitchCompat>(R.id.valueSwitch).isChecked)
    }
}
