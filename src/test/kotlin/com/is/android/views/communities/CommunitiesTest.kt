package com.`is`.android.views.communities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.get
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * For Alex Martin, signed in: the communities list (nothing in the app opens it: opened as a
 * screen) joins the open community, refuses a second one while the user has one, leaves it after the
 * confirmation, and opens the code check of a community that needs a code, on its rule: a wrong code is
 * refused, the campus code joins, the check finishes with its result and the list shows the membership.
 * The legacy user service answers on the main thread, as on a device.
 */
@RunWith(RobolectricTestRunner::class)
class CommunitiesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer()

    @Before
    fun signIn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        // the legacy services of Contents are built on the server address of the run
        Contents.init()
        // the list's answer touches the screen: off the main thread it may be refused (and never shown)
        MenuTestApp.answersOnMainThread(Contents.get().userService)
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    @After
    fun stop() {
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    private fun list(main: MainCalbeRio): View = main.navController.getCurrentFragment()!!.requireView()

    /** The state line of the community row named [name]. */
    private fun state(main: MainCalbeRio, name: String): String =
        MenuTestApp.texts(MenuTestApp.row(list(main), name))[1]

    private fun shows(main: MainCalbeRio, text: String) = text in MenuTestApp.texts(main.window.decorView)

    private fun tap(main: MainCalbeRio, name: String) {
        MenuTestApp.row(list(main), name).performClick()
        MenuTestApp.settle()
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        MenuTestApp.settle()
    }

    @Test
    fun joinLeaveAndJoinWithACode() {
        val main = MenuTestApp.launch("SCHEDULES")
        main.navController.navigate(CommunitiesFragment.newInstance(null))
        MenuTestApp.until { main.navController.getCurrentFragment() is CommunitiesFragment && "Voisins de Valmont" in MenuTestApp.texts(list(main)) }
        assertEquals("Open to all", state(main, "Voisins de Valmont"))
        assertEquals("Code needed", state(main, "Campus de Valmont"))

        // the open community is joined at once
        tap(main, "Voisins de Valmont")
        MenuTestApp.until { state(main, "Voisins de Valmont") == "You belong to it" }
        assertTrue(shows(main, "You joined the community"))

        // a second community while the user has one: told which one they have
        tap(main, "Campus de Valmont")
        val told = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(told).toString(), told.findViewById<android.widget.TextView>(android.R.id.message)!!.text.startsWith("You already belong to Voisins de Valmont"))
        answer(DialogInterface.BUTTON_POSITIVE)

        // leaving asks first
        tap(main, "Voisins de Valmont")
        answer(DialogInterface.BUTTON_POSITIVE)
        MenuTestApp.until { state(main, "Voisins de Valmont") == "Open to all" }
        assertTrue(shows(main, "You left the community"))

        // a community with a code: its code check
        tap(main, "Campus de Valmont")
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(CommunityValidationActivity::class.java.name, asked.intent.component!!.className)
        val check = Robolectric.buildActivity(CommunityValidationActivity::class.java, asked.intent).setup().get()
        // the check opens on the community's rule, above the code field
        assertEquals("Students and staff of the university, with the code given at the desk",
            check.findViewById<android.widget.TextView>(R.id.community_validation_rule).text.toString())
        MenuTestApp.until { check.findViewById<EditText>(R.id.field_validation_field) != null }

        // a wrong code is refused, the check stays open
        code(check, "WRONG25")
        MenuTestApp.until { "Invalid code" in MenuTestApp.texts(check.window.decorView) }
        assertTrue(MenuTestApp.texts(check.window.decorView).toString(), "Invalid code" in MenuTestApp.texts(check.window.decorView))
        assertFalse(check.isFinishing)

        // the campus code given at the desk joins, and the check finishes with its result
        code(check, "CAMPUS25")
        MenuTestApp.until { check.isFinishing }
        assertTrue(check.isFinishing)
        assertEquals(CommunityValidationActivity.RESULT_JOINED, shadowOf(check).resultCode)
        // handed back to the list as the app does when the check closes: the list reads the memberships again
        shadowOf(main).receiveResult(asked.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)
        MenuTestApp.until { state(main, "Campus de Valmont") == "You belong to it" }
        assertEquals("You belong to it", state(main, "Campus de Valmont"))
        assertEquals("Open to all", state(main, "Voisins de Valmont"))
    }

    @Test
    fun theCodeCheckLeftWhileItLoadsShowsItsFieldOnceBack() {
        val intent = Intent(app, CommunityValidationActivity::class.java)
            .putExtra("community_id", "valmont-campus").putExtra("community_name", "Campus de Valmont")
        val check = Robolectric.buildActivity(CommunityValidationActivity::class.java, intent).setup()
        // the user leaves the screen (its state saved) before the account is read
        check.pause().saveInstanceState(Bundle()).stop()
        runBlocking { GlobalContext.get().get<UserRepository>().userRideSharing.get(Unit) }
        MenuTestApp.settle()
        check.start().resume()
        MenuTestApp.until { check.get().findViewById<EditText>(R.id.field_validation_field) != null }
        assertTrue(check.get().findViewById<EditText>(R.id.field_validation_field) != null)
    }

    /** Types [text] in the code check's field and taps its check button. */
    private fun code(check: CommunityValidationActivity, text: String) {
        check.findViewById<EditText>(R.id.field_validation_field).setText(text)
        check.findViewById<View>(R.id.field_validation_check).performClick()
        MenuTestApp.settle()
    }
}
