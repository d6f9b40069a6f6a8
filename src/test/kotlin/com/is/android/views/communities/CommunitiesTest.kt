package com.`is`.android.views.communities

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
 * J51 for Alex Martin, signed in: the communities list (nothing in the app opens it yet: opened as a
 * screen) joins the open community, refuses a second one while the user has one, leaves it after the
 * confirmation, then joins a community that needs a code through its code check: a code of the wrong
 * form and a wrong code are refused, the right one joins it.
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

    private fun allTexts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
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
        MenuTestApp.until { check.findViewById<EditText>(R.id.field_validation_field) != null }
        fun send(code: String) {
            check.findViewById<EditText>(R.id.field_validation_field).setText(code)
            check.findViewById<View>(R.id.field_validation_check).performClick()
            MenuTestApp.settle()
        }
        // the code screen's snackbars, laid out or still coming in
        fun checkShows(text: String) = text in allTexts(check.window.decorView)
        send("ab")
        MenuTestApp.until { checkShows("A code has 4 to 12 letters or digits") }
        assertTrue(allTexts(check.window.decorView).toString(), checkShows("A code has 4 to 12 letters or digits"))
        send("WRONG99")
        MenuTestApp.until { checkShows("Invalid code") }
        assertTrue(!check.isFinishing)
        send("CAMPUS25")
        MenuTestApp.until { check.isFinishing }
        assertEquals(CommunityValidationActivity.RESULT_JOINED, shadowOf(check).resultCode)

        shadowOf(main).receiveResult(asked.intent, CommunityValidationActivity.RESULT_JOINED, null)
        MenuTestApp.until { state(main, "Campus de Valmont") == "You belong to it" }
        assertEquals("You belong to it", state(main, "Campus de Valmont"))
    }
}
