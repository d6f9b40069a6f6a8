/*
 * Runs the whole app against StubServer. Before each test, the stub's address is written to the
 * default preferences, and only then is the application's onCreate rerun. Afterwards the user is
 * signed out, so the session does not leak into later tests. Helpers open the fragment through the
 * nav controller and wait for a given text, press back and wait for the toast that exit raises,
 * and walk the view tree for SwitchCompat rows to read which themes are on. The single test first
 * runs signed out, then signs in through LoginViewModel, toggles two rows, leaves, and reopens.
 */
package com.calberio.feature.transport

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.transport.roadalerts.RoadAlertSubscriptionFragment
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The road-alert subscriptions, opened as the thematic map opens them (a navigation to
 * RoadAlertSubscriptionFragment), against a stub backend of its own. Signed out, the list asks to
 * sign in and back tells the update failed; signed in, two themes switched on are saved on back
 * and read back switched on when the screen opens again.
 */
@RunWith(RobolectricTestRunner::class)
class RoadAlertSubscriptionTest {

    /**
     * Each test instance starts its own stub, which signOutAndStop closes.
     */
    private val server = StubServer()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        // commit writes synchronously, so the address is stored before onCreate runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        context.onCreate()
    }

    @After
    fun signOutAndStop() {
        // Runs the log-out use case to completion on the test thread, before the server stops.
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
        server.close()
    }

    /**
     * Fills the Koin-provided LoginViewModel and waits until userLoggedIn holds any value.
     */
    private fun signIn() {
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    /**
     * shown is the text proving the list has loaded: the sign-in prompt when signed out, a theme
     * name when signed in.
     */
    private fun open(app: MainCalbeRio, shown: String) {
        app.navController.navigate(RoadAlertSubscriptionFragment::class)
        MenuTestApp.until { shown in MenuTestApp.texts(MenuTestApp.screen(app)) }
    }

    /**
     * Resets the toast record first, so the wait sees only the toast raised by this exit.
     * Afterwards it checks that the fragment is no longer current.
     */
    private fun back(app: MainCalbeRio) {
        ShadowToast.reset()
        app.onBackPressedDispatcher.onBackPressed()
        MenuTestApp.until { ShadowToast.shownToastCount() > 0 }
        MenuTestApp.settle()
        assertFalse(app.navController.getCurrentFragment() is RoadAlertSubscriptionFragment)
    }

    /**
     * A depth-first walk that returns switches in layout order, which is why the name list below
     * follows the screen's order.
     */
    private fun switches(view: View): List<SwitchCompat> = when (view) {
        is SwitchCompat -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { switches(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A theme counts as followed when its switch is checked; the switch's text is the theme name.
     */
    private fun followed(app: MainCalbeRio) =
        switches(MenuTestApp.screen(app)).filter { it.isChecked }.map { it.text.toString() }

    @Test
    fun signedOutAsksToSignInThenChosenThemesAreSaved() {
        val app = MenuTestApp.launch("MENU")
        open(app, "Sign in to choose your road alerts.")
        back(app)
        // Signed out, leaving reports the update failure rather than a save.
        assertEquals("Your road alerts could not be updated. Try again later.", ShadowToast.getTextOfLatestToast())

        signIn()
        open(app, "Rocade Nord")
        assertEquals(listOf("Rocade Nord", "Pont des Soies", "Centre-ville", "Autoroute Valmont Sud"),
            switches(MenuTestApp.screen(app)).map { it.text.toString() })
        // Right after sign-in, before any tap, no theme is followed.
        assertEquals(emptyList<String>(), followed(app))
        // Each tap on a row flips its switch. The wait lets both flips land before the order is
        // checked.
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Rocade Nord")
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Centre-ville")
        MenuTestApp.until { followed(app).size == 2 }
        assertEquals(listOf("Rocade Nord", "Centre-ville"), followed(app))
        back(app)
        assertEquals("Your road alerts are saved.", ShadowToast.getTextOfLatestToast())

        // Reopening reads the subscriptions back from the stub, so two checked switches show the
        // save reached it.
        open(app, "Rocade Nord")
        MenuTestApp.until { followed(app).size == 2 }
        assertEquals(listOf("Rocade Nord", "Centre-ville"), followed(app))
    }
}
