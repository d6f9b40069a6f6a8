/*
 * Covers the profile card, the profile edit screen, the password change, log-out and account
 * deletion. Each test signs in with the stub server's seeded account, or with one it registers on
 * the stub through plain HTTP calls, and works through the screens opened by the LOGGED_USER and
 * USER_INFO links. Results are checked in three ways: on screen; directly on the stub, by fetching
 * the account with Basic authentication; and by signing in again through the login view model.
 * signIn returns the user's name or null, so the same helper checks both accepted and refused
 * passwords.
 */
package com.calberio.authentication.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.authentication.R
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.profile.display.UserProfileTabFragment
import com.calberio.authentication.ui.profile.edit.EditUserProfileFragment
import com.calberio.authentication.ui.profile.password.UpdatePasswordFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.google.android.material.textfield.TextInputLayout
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/**
 * The profile, its edit and the password change as the app opens them: the side menu's user card (LOGGED_USER, named by a push link),
 * and the profile edit screen (push link USER_INFO: with the Keycloak sign-in the card's edit
 * button opens the account page), for Alex Martin, signed in on a stub server of the test's own.
 */
@RunWith(RobolectricTestRunner::class)
class AccountProfileTest {

    /**
     * Application used for the preferences and the expected message strings.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, closed in stop after the log-out.
     */
    private val server = StubServer()

    @Before
    fun start() {
        // Committed before onCreate runs again, so the application is set up against the stub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        // A refused sign-in returns null here and fails the setup before any test runs.
        assertNotNull(signIn("valmont2025"))
    }

    @After
    fun stop() {
        // The log-out runs inside runBlocking, so the tear-down waits for it before the server
        // closes.
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    /** Signs Alex Martin (or [email]) in with [password]: the user's name, or null when refused. */
    private fun signIn(password: String, email: String = "alex.martin@valmont.example"): String? {
        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = email
        login.password.data = password
        login.login()
        // Waits for either a user or an error message, so a refused password ends the wait instead
        // of blocking it.
        MenuTestApp.until { login.userLoggedIn.value != null || login.errorMessage.value != null }
        // Null when no user was set, which is how a refused password is reported to the callers.
        return login.userLoggedIn.value?.peekContent()?.fullName
    }

    /**
     * Blocks until the connection flow emits its first value, which is true while a user is signed
     * in.
     */
    private fun signedIn() = runBlocking { GlobalContext.get().get<ListenToUserConnection>()().first() }

    private fun openProfile(email: String = "alex.martin@valmont.example"): MainCalbeRio {
        // Opens the user card; the wait below treats the signed-in e-mail on screen as proof that
        // the profile has loaded.
        val main = MenuTestApp.launch("LOGGED_USER")
        MenuTestApp.until { email in MenuTestApp.texts(MenuTestApp.screen(main)) }
        assertTrue(main.navController.getCurrentFragment() is UserProfileTabFragment)
        return main
    }

    private fun openEditScreen(): MainCalbeRio {
        // Besides the screen being current, the wait requires a last name in its field, which
        // shows that the account data has arrived.
        val main = MenuTestApp.launch("USER_INFO")
        MenuTestApp.until { main.navController.getCurrentFragment() is EditUserProfileFragment && field(main, R.id.et_edit_info_lastname).text.isNotEmpty() }
        return main
    }

    /**
     * Texts of the whole window, not only the current fragment, so headers outside the fragment
     * are included.
     */
    private fun all(main: MainCalbeRio) = MenuTestApp.texts(main.window.decorView)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun field(main: MainCalbeRio, id: Int): EditText = MenuTestApp.screen(main).findViewById(id)

    /** The account as the stub holds it. */
    private fun me(email: String, password: String) = (URL(server.url + "InstantUser/v1/users/me").openConnection() as HttpURLConnection).run {
        // Basic authentication with email:password in Base64 reads the account straight from the
        // stub, without going through the app.
        setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$email:$password".toByteArray()))
        // getInputStream throws an IOException on an error status, so wrong credentials fail the
        // test here.
        JSONObject(inputStream.bufferedReader().readText())
    }

    /** Registers a user on the stub through [path], as the account pages do, before the app signs them in. */
    private fun register(path: String, body: String, contentType: String? = null) =
        (URL(server.url + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            // The header is set only when a type is given; otherwise the connection sends its
            // default form encoding.
            contentType?.let { setRequestProperty("Content-Type", it) }
            outputStream.use { it.write(body.toByteArray()) }
            // Reading responseCode sends the request if it has not gone yet; any status but 200
            // fails the test.
            assertEquals(200, responseCode)
        }

    /**
     * The TextInputLayout's error as a string, or null when none is shown.
     */
    private fun errorOf(main: MainCalbeRio, id: Int) = MenuTestApp.screen(main).findViewById<TextInputLayout>(id).error?.toString()

    /** A blank last name is refused on the field; new names are saved and the profile's header shows them. */
    @Test
    fun theEditedNamesAreSavedAfterABlankOneIsRefused() {
        val main = openEditScreen()
        assertEquals("Alex", field(main, R.id.et_edit_info_firstname).text.toString())

        field(main, R.id.et_edit_info_firstname).setText("Alexandre")
        // A blank last name must be refused on its field, without leaving the screen.
        field(main, R.id.et_edit_info_lastname).setText("")
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_edit_info_save).performClick()
        MenuTestApp.settle()
        assertNotNull(errorOf(main, R.id.til_edit_info_lastname))
        assertTrue(main.navController.getCurrentFragment() is EditUserProfileFragment)

        field(main, R.id.et_edit_info_lastname).setText("Martin-Roux")
        // The phone number loaded from the account is still there after the first, refused save.
        assertEquals("+33600000001", field(main, R.id.et_edit_info_phone).text.toString())
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_edit_info_save).performClick()
        // The save is known to be done once the edit screen is no longer current.
        MenuTestApp.until { main.navController.getCurrentFragment() !is EditUserProfileFragment }
        val profile = openProfile()
        MenuTestApp.until { "Alexandre Martin-Roux" in all(profile) }
        assertTrue(all(profile).toString(), "Alexandre Martin-Roux" in all(profile))
    }

    /** A user registered without a phone saves a new last name; the account keeps its birth date. */
    @Test
    fun aUserWithoutAPhoneSavesANewLastNameWithTheBirthDateKept() {
        // The setup's user is signed out first so that the newly registered account can sign in.
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        val email = "yvonne.kerbrat@valmont.example"
        register("InstantUser/v1/users", """{"email":"$email","password":"Goelo2026","firstName":"Yvonne","lastName":"Kerbrat","birthdate":"03-09-1985"}""", "application/json")
        assertEquals("Yvonne Kerbrat", signIn("Goelo2026", email))

        val main = openEditScreen()
        // The stub stores the birth date as 03-09-1985 and the field shows 03/09/1985: day first,
        // then month, with only the separator changed.
        assertEquals("03/09/1985", field(main, R.id.birthdate_text).text.toString())
        field(main, R.id.et_edit_info_lastname).setText("Kerbrat-Le Gall")
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_edit_info_save).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() !is EditUserProfileFragment }
        val me = me(email, "Goelo2026")
        assertEquals("Kerbrat-Le Gall", me.getString("lastName"))
        // The date is read back from the stub in its stored form, proving the save did not change
        // it.
        assertEquals("03-09-1985", me.getString("birthdate"))
        val profile = openProfile(email)
        MenuTestApp.until { "Yvonne Kerbrat-Le Gall" in all(profile) }
        assertTrue(all(profile).toString(), "Yvonne Kerbrat-Le Gall" in all(profile))
    }

    /** A user registered on the account page (no birth date) is shown the field's error, picks a date and saves. */
    @Test
    fun aUserWithoutABirthDatePicksOneAndSavesTheEdit() {
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        val email = "gaelle.riou@valmont.example"
        // Registered through the form-encoded account-page route without a birth date, so the edit
        // screen has to ask for one.
        register("kas/v1/networks/1/registration", "email=$email&firstName=Gaelle&lastName=Riou&password=Penmarch29")
        assertEquals("Gaelle Riou", signIn("Penmarch29", email))

        val main = openEditScreen()
        assertTrue(MenuTestApp.screen(main).findViewById<View>(R.id.birthdate_input_text).isShown)
        field(main, R.id.et_edit_info_lastname).setText("Riou-Tanguy")
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_edit_info_save).performClick()
        MenuTestApp.settle()
        // Saving without a birth date puts the required-field error on the date layout.
        assertEquals(app.getString(com.calberio.core.R.string.error_field_required), errorOf(main, R.id.birthdate_input_text))

        field(main, R.id.birthdate_text).performClick()
        MenuTestApp.settle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from zero, so 4 is May and the date stored becomes
            // 17-05-1990.
            updateDate(1990, 4, 17)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        MenuTestApp.settle()
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_edit_info_save).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() !is EditUserProfileFragment }
        val me = me(email, "Penmarch29")
        assertEquals("Riou-Tanguy", me.getString("lastName"))
        assertEquals("17-05-1990", me.getString("birthdate"))
    }

    /** A confirmation that differs is refused on the form, then the password changes and signs in. */
    @Test
    fun thePasswordChangesAfterAMismatchedConfirmationIsRefused() {
        val main = openEditScreen()
        field(main, R.id.et_edit_info_password).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() is UpdatePasswordFragment }

        field(main, R.id.et_old_password).setText("valmont2025")
        field(main, R.id.et_new_password).setText("tilleuls2026")
        // The confirmation differs from the new password by one character, so the form must refuse
        // it.
        field(main, R.id.et_confirm_password).setText("tilleuls2027")
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_validate).performClick()
        MenuTestApp.settle()
        assertEquals(app.getString(R.string.signup_password_confirm_different), errorOf(main, R.id.til_confirm_password))
        assertTrue(main.navController.getCurrentFragment() is UpdatePasswordFragment)

        field(main, R.id.et_confirm_password).setText("tilleuls2026")
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_validate).performClick()
        // A matching confirmation saves the new password and returns to the edit screen.
        MenuTestApp.until { main.navController.getCurrentFragment() is EditUserProfileFragment }
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        // After the change the old password is refused, so signIn returns null, and the new one
        // signs in.
        assertNull(signIn("valmont2025"))
        assertEquals("Alex Martin", signIn("tilleuls2026"))
    }

    /** A log-out answered No keeps the user; Yes signs out; signed in again, the account is deleted for good. */
    @Test
    fun logOutIsConfirmedThenTheAccountIsDeleted() {
        var main = openProfile()
        // The profile's menu item raises a confirmation dialog.
        shadowOf(main).clickMenuItem(R.id.logout)
        MenuTestApp.settle()
        // No keeps the user signed in and on the profile.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        MenuTestApp.settle()
        assertTrue(signedIn())
        assertTrue(main.navController.getCurrentFragment() is UserProfileTabFragment)

        shadowOf(main).clickMenuItem(R.id.logout)
        MenuTestApp.settle()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Yes signs the user out; the profile screen then gives way to another one.
        MenuTestApp.until { !signedIn() }
        assertFalse(signedIn())
        MenuTestApp.until { main.navController.getCurrentFragment() !is UserProfileTabFragment }
        assertFalse(main.navController.getCurrentFragment() is UserProfileTabFragment)

        // Signed in again with the same password, the account still exists before it is deleted.
        assertEquals("Alex Martin", signIn("valmont2025"))
        main = openProfile()
        shadowOf(main).clickMenuItem(R.id.delete_cpt)
        MenuTestApp.settle()
        // The deletion is confirmed with the dialog's positive button, and its toast is awaited
        // before the checks.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.user_profile_deleted_account) }
        assertEquals(app.getString(R.string.user_profile_deleted_account), ShadowToast.getTextOfLatestToast())
        assertFalse(signedIn())
        // Once the account is deleted, the same password no longer signs in.
        assertNull(signIn("valmont2025"))
    }
}
