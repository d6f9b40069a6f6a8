/*
 * Drives the password-reset flow in the launched app against a stub server. Each test opens
 * MainCalbeRio with an intent carrying an e-mail and a token, waits for the reset screen, types a
 * password and clicks validate. It then checks which screen was reached and, with its own HTTP
 * call, which password the server now accepts. Setup commits the server address and the privacy
 * and start-flow preferences, runs the application's onCreate again and then loads
 * authenticationModules. Teardown unloads those modules and closes the server.
 */
package com.`is`.android.views.passwordreset

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.calberio.authentication.koin.authenticationModules
import com.calberio.authentication.ui.password.AuthenticationResetPasswordFragment
import com.calberio.authentication.ui.password.ResetPasswordViewModel
import com.google.android.material.textfield.TextInputLayout
import com.calberio.authentication.ui.openid.main.OpenIdMainFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.`is`.android.R
import com.`is`.android.databinding.ResetPasswordFragmentBinding
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.passwordreset.passwordchanged.PasswordChangedFragment
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Password reset against the stub server: the e-mailed reset link (its e-mail and token) opens the reset
 * screen, the new password is typed and sent, and the confirmation leads on to login (the login
 * screen's modules loaded as LoginAndBatchTest does, until they join appModules).
 */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer()
    /**
     * This address is both the intent extra in openLink and the Basic-auth user in signsIn, so the
     * checks concern the account that was reset.
     */
    private val email = "alex.martin@valmont.example"

    @Before
    fun pointTheAppAtTheStubServer() {
        // commit writes synchronously, so the preferences are stored before onCreate runs again
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(PREF_SERVER_ADDRESS, server.url)
            .putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", 1L)
            .putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", true)
            .putBoolean("pref_start_flow_completed", true)
            .commit()
        app.onCreate()
        // These modules are loaded after onCreate, on top of the app's Koin context. stop unloads
        // them so the next test starts without them.
        loadKoinModules(authenticationModules)
    }

    @After
    fun stop() {
        // Teardown runs in the reverse order of setup: modules first, then the server.
        unloadKoinModules(authenticationModules)
        server.close()
    }

    /** The app opened by the reset link of [token], on the reset screen. */
    private fun openLink(token: String): MainCalbeRio {
        // The reset screen takes the e-mail and token from these extras of the launching intent.
        val intent = Intent(app, MainCalbeRio::class.java)
            .putExtra(PasswordResetFragment.PASSWORD_REQUEST_EMAIL, email)
            .putExtra(PasswordResetFragment.PASSWORD_REQUEST_TOKEN, token)
        // setup() takes the activity through create, start and resume; until then waits for
        // navigation to land on the reset screen.
        return Robolectric.buildActivity(MainCalbeRio::class.java, intent).setup().get().also { main ->
            MenuTestApp.until { main.navController.getCurrentFragment() is PasswordResetFragment }
        }
    }

    private fun submit(main: MainCalbeRio, password: String) {
        val screen = MenuTestApp.screen(main)
        // The text is set directly, so no keyboard input is involved; settle then lets the click's
        // work finish.
        screen.findViewById<TextView>(R.id.et_password).text = password
        screen.findViewById<TextView>(R.id.btn_validate).performClick()
        MenuTestApp.settle()
    }

    /** Whether the stub server signs [email] in with [password]. */
    private fun signsIn(password: String): Boolean {
        // This checks the server without going through the app: a GET to users/me with Basic
        // credentials, base64 of "email:password". Only a 200 counts as signed in; a 401, for
        // example, gives false.
        val me = URL(server.url + "InstantUser/v1/users/me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$email:$password".toByteArray()))
        return me.responseCode == 200
    }

    @Test
    fun theResetLinkSetsTheNewPasswordAndTheConfirmationLeadsToLogin() {
        val main = openLink("a70fa0fbe26057dd")
        submit(main, "tramway2026")
        MenuTestApp.until { main.navController.getCurrentFragment() is PasswordChangedFragment }

        val confirmation = MenuTestApp.screen(main)
        // The confirmation screen holds exactly these two texts, in this order.
        assertEquals(listOf("Your password has been changed", "Log in"), MenuTestApp.texts(confirmation))
        assertTrue(signsIn("tramway2026"))
        confirmation.findViewById<TextView>(R.id.btn_connect).performClick()
        MenuTestApp.settle()
        assertTrue(main.navController.getCurrentFragment() is OpenIdMainFragment)
    }

    @Test
    fun aShortPasswordIsRefusedOnTheScreenAndAWeakOneByTheServer() {
        val main = openLink("a70fa0fbe26057dd")
        // Five characters are refused on the screen itself: the alert shows and no dialog is
        // awaited.
        submit(main, "abc12")
        val alert = MenuTestApp.screen(main).findViewById<TextView>(R.id.tv_password_alert)
        assertTrue(alert.isShown)

        // Eight letters with no digit pass the screen's check but the server refuses them, so its
        // error arrives as a dialog.
        submit(main, "tramways")
        MenuTestApp.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(app.getString(com.calberio.core.R.string.password_invalid_error), message.text.toString())
        // The alert is hidden again and the old password still signs in, so the server's password
        // did not change.
        assertTrue(!alert.isShown && signsIn("valmont2025"))
    }

    /** Another screen over the reset screen: its view model, kept for the way back, lets the old view go. */
    @Test
    fun theResetScreensViewModelLetsAViewThatEndedGo() {
        val main = openLink("a70fa0fbe26057dd")
        val screen = main.navController.getCurrentFragment()!!
        // The binding is taken while the view exists, so it can still be reached after navigation
        // ends that view.
        val binding = DataBindingUtil.getBinding<ResetPasswordFragmentBinding>(screen.requireView())!!
        main.navController.navigate(PasswordChangedFragment())
        MenuTestApp.until { screen.view == null }
        // The view model is used after its view is gone; no pending bindings means it no longer
        // drives the old binding.
        binding.viewModel!!.onPasswordVisibleClicked()
        assertFalse(binding.hasPendingBindings())
    }

    /** The account area's reset form (two fields) over the same link: a mismatch first, then the new password. */
    @Test
    fun theAccountResetFormWantsTheSamePasswordTwice() {
        // This token only opens the app; the form gets the working token through its arguments
        // below.
        val main = openLink("unused")
        main.navController.navigate(AuthenticationResetPasswordFragment(), bundleOf(
            ResetPasswordViewModel.EMAIL_ARGS to email, ResetPasswordViewModel.TOKEN_ARGS to "a70fa0fbe26057dd"))
        MenuTestApp.until { main.navController.getCurrentFragment() is AuthenticationResetPasswordFragment }
        val form = MenuTestApp.screen(main)
        form.findViewById<TextView>(R.id.et_password).text = "tramway2026"
        // The confirmation differs in its last digits (2026 against 2062), so the confirm field
        // shows the mismatch error.
        form.findViewById<TextView>(R.id.et_confirm_password).text = "tramway2062"
        form.findViewById<TextView>(R.id.btn_validate).performClick()
        MenuTestApp.settle()
        assertEquals(app.getString(com.calberio.core.R.string.signup_password_confirm_different),
            form.findViewById<TextInputLayout>(R.id.til_confirm_password).error.toString())

        // With both fields equal, the reset goes through and the new password signs in.
        form.findViewById<TextView>(R.id.et_confirm_password).text = "tramway2026"
        form.findViewById<TextView>(R.id.btn_validate).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() is PasswordChangedFragment }
        assertTrue(signsIn("tramway2026"))
    }
}
