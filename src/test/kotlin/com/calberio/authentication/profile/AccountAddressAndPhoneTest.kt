/*
 * Checks the address and phone changes reached from the profile edit screen, opened through the
 * USER_INFO link after a real sign-in against a stub server of the test's own. The phone and
 * address screens are Compose screens. A field is found among their semantics nodes by its label
 * together with a set-text action, and typing calls that action and then lets the main looper
 * settle. Each test tries a refused input first, then a valid one. It confirms the outcome by the
 * current fragment and by the text in the edit screen's own field.
 */
package com.calberio.authentication.profile

import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.preference.PreferenceManager
import com.calberio.authentication.R
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.profile.address.ChangeAddressFragment
import com.calberio.authentication.ui.profile.edit.EditUserProfileFragment
import com.calberio.authentication.ui.profile.phone.UpdatePhoneFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * The address and phone changes as a person reaches them: the profile edit screen (push link USER_INFO; with the Keycloak sign-in
 * the user card's edit button opens the account page), then its address or phone field; Alex Martin signed in
 * on a stub server of the test's own.
 */
@RunWith(RobolectricTestRunner::class)
class AccountAddressAndPhoneTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, closed in stop after the log-out.
     */
    private val server = StubServer()

    @Before
    fun signIn() {
        // Committed before onCreate runs again, so the application is set up against the stub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        // The login view model comes from the Koin context the application started; its fields are
        // filled directly and login() signs in against the stub.
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "alex.martin@valmont.example"
        login.password.data = "valmont2025"
        login.login()
        // A refused sign-in never sets userLoggedIn, so a wrong password would leave this wait
        // unmet rather than fail an assertion.
        MenuTestApp.until { login.userLoggedIn.value != null }
    }

    @After
    fun stop() {
        // The log-out runs inside runBlocking, so the tear-down waits for it before the server
        // closes.
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    private fun screen(main: MainCalbeRio) = MenuTestApp.screen(main)

    /**
     * Returns the activity once the edit screen is the current fragment, so the callers can read
     * its fields straight away.
     */
    private fun openEditScreen(): MainCalbeRio {
        val main = MenuTestApp.launch("USER_INFO")
        MenuTestApp.until { main.navController.getCurrentFragment() is EditUserProfileFragment }
        return main
    }

    /**
     * first throws NoSuchElementException when no node matches; the waits wrap field in
     * runCatching, so they keep retrying until the field has been composed.
     */
    private fun field(main: MainCalbeRio, label: String): SemanticsNode = ComposeTaps.nodes(screen(main)).first { n ->
        n.config.getOrNull(SemanticsActions.SetText) != null && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
    }

    private fun type(main: MainCalbeRio, label: String, text: String) {
        // The SetText action replaces the field's whole text, so typing an empty string clears the
        // field.
        field(main, label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        MenuTestApp.settle()
    }

    private fun composeTexts(main: MainCalbeRio) = ComposeTaps.texts(screen(main))

    /** A number too short gets its error and no code; the wrong code changes nothing; the code sent changes the number. */
    @Test
    fun thePhoneChangesWithTheCodeSentAfterAShortNumberAndAWrongCode() {
        val main = openEditScreen()
        // A click on the profile's phone field leads to the separate phone screen rather than
        // editing in place.
        screen(main).findViewById<EditText>(R.id.et_edit_info_phone).performClick()
        // Both the fragment and its phone field must be present before anything is typed.
        MenuTestApp.until { main.navController.getCurrentFragment() is UpdatePhoneFragment && runCatching { field(main, "Phone") }.isSuccess }
        assertTrue("a tap on the profile's phone opens the phone screen", main.navController.getCurrentFragment() is UpdatePhoneFragment)

        // Too short for a number: the screen shows its error, and the code field, found by its
        // label, must not appear.
        type(main, "Phone", "+33 7")
        ComposeTaps.tap(screen(main), "Send me a code")
        MenuTestApp.settle()
        assertTrue(composeTexts(main).toString(), "Invalid phone number" in composeTexts(main) && "Code received" !in composeTexts(main))

        // The whole number replaces the short one, and its error must go before a code is asked
        // for.
        type(main, "Phone", "+33612345678")
        assertFalse(composeTexts(main).toString(), "Invalid phone number" in composeTexts(main))
        ComposeTaps.tap(screen(main), "Send me a code")
        MenuTestApp.until { "Code received" in composeTexts(main) }
        // The code is read from the stub's outbox for this number; the + is encoded as %2B so that
        // the query keeps it.
        val sent = JSONObject(URL(server.url + "InstantUser/v1/validation/outbox?to=%2B33612345678").readText()).getString("code")
        // The wrong code is whichever of the two candidates differs from the one that was sent.
        val wrong = if (sent == "000000") "000001" else "000000"
        type(main, "Code received", wrong)
        ComposeTaps.tap(screen(main), "Confirm")
        MenuTestApp.settle()
        // A wrong code leaves the phone screen current, and the number is not changed.
        assertTrue(main.navController.getCurrentFragment() is UpdatePhoneFragment)

        type(main, "Code received", sent)
        ComposeTaps.tap(screen(main), "Confirm")
        MenuTestApp.until { main.navController.getCurrentFragment() is EditUserProfileFragment }
        assertEquals("Your phone number is changed", ShadowToast.getTextOfLatestToast())
        // The edit field is refreshed after the return, so the test waits for the new number
        // before asserting it.
        MenuTestApp.until { screen(main).findViewById<EditText>(R.id.et_edit_info_phone).text.toString() == "+33612345678" }
        assertEquals("+33612345678", screen(main).findViewById<EditText>(R.id.et_edit_info_phone).text.toString())
    }

    /**
     * An address without its city is refused (the form stays); with it, it is saved and shown on the edit
     * screen; opened again, the same address is changed.
     */
    @Test
    fun theAddressIsSavedOnceItsCityIsGiven() {
        val main = openEditScreen()
        // A click on the address field opens the Compose address form; the wait below needs its
        // City field to exist before typing.
        screen(main).findViewById<EditText>(R.id.et_edit_info_address).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() is ChangeAddressFragment && runCatching { field(main, "City") }.isSuccess }

        type(main, "Address", "12 rue des Lilas")
        type(main, "Postcode", "69007")
        // Street and postcode are given but the city is cleared, so Confirm must keep the address
        // screen.
        type(main, "City", "")
        ComposeTaps.tap(screen(main), "Confirm")
        MenuTestApp.settle()
        assertTrue(main.navController.getCurrentFragment() is ChangeAddressFragment)

        type(main, "City", "Valmont")
        ComposeTaps.tap(screen(main), "Confirm")
        MenuTestApp.until { main.navController.getCurrentFragment() is EditUserProfileFragment }
        // The edit field shows the whole address as one text, so each part is checked with
        // contains rather than by its exact layout.
        MenuTestApp.until { "12 rue des Lilas" in screen(main).findViewById<EditText>(R.id.et_edit_info_address).text.toString() }
        val shown = screen(main).findViewById<EditText>(R.id.et_edit_info_address).text.toString()
        assertTrue(shown, shown.contains("12 rue des Lilas") && shown.contains("69007") && shown.contains("Valmont"))

        // Opened again, the form must start from the saved address: only the postcode is retyped,
        // and the street must still be present afterwards.
        screen(main).findViewById<EditText>(R.id.et_edit_info_address).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() is ChangeAddressFragment && runCatching { field(main, "City") }.isSuccess }
        type(main, "Postcode", "69003")
        ComposeTaps.tap(screen(main), "Confirm")
        MenuTestApp.until { main.navController.getCurrentFragment() is EditUserProfileFragment }
        MenuTestApp.until { "69003" in screen(main).findViewById<EditText>(R.id.et_edit_info_address).text.toString() }
        val changed = screen(main).findViewById<EditText>(R.id.et_edit_info_address).text.toString()
        assertTrue(changed, changed.contains("12 rue des Lilas") && changed.contains("69003"))
    }
}
