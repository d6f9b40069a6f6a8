/*
 * Checks account creation end to end: the test opens the logged-out menu target, follows the
 * register hint's one clickable span to the browser intent, and posts the registration form itself
 * to the page that intent names. submit() sends the form and returns the status with the body read
 * from the matching stream. The new account then signs in through the login view model, and the
 * @After sign-out ends that session so it does not carry into later tests.
 */
package com.calberio.authentication

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calberio.authentication.ui.login.LoginViewModel
import com.calberio.authentication.ui.openid.main.OpenIdMainFragment
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The account creation as the app starts it: the side menu's logged-out card (NOT_LOGGED_USER, named by a push link)
 * opens the login screen, whose register link hands the registration page to the browser; the
 * account made there (as the browser posts its form, to the stub at the app's default address)
 * then signs in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountCreationTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
    }

    /** The browser's post of the registration form: the page it answers. */
    private fun submit(page: String, fields: Map<String, String>): Pair<Int, String> {
        val connection = URL(page).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Only the values are URL-encoded, in UTF-8; for example "Léa" goes out as "L%C3%A9a".
        // Keys are written as they are.
        connection.outputStream.use { out ->
            out.write(fields.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        val status = connection.responseCode
        // HttpURLConnection throws when inputStream is read for an error status, so the body of a
        // 400 comes from errorStream.
        val body = (if (status < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
        return status to body
    }

    @Test
    fun theRegisterLinkCreatesAnAccountAfterAMalformedEmailIsRefused() {
        val main = MenuTestApp.launch("NOT_LOGGED_USER")
        assertTrue(main.navController.getCurrentFragment() is OpenIdMainFragment)
        val hint = MenuTestApp.screen(main).findViewById<TextView>(R.id.sso_register_hint)
        assertEquals("No account yet? Create an account", hint.text.toString())
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val page = browser.data.toString()
        // A plain GET shows the stub serves the registration page at the address the intent
        // carries.
        assertTrue(URL(page).readText().contains("Create my account"))

        // This e-mail has no dot after the @, so the first post is answered with 400 and "invalid
        // e-mail".
        val form = mapOf("email" to "lea.moreau@valmont", "firstName" to "Léa", "lastName" to "Moreau", "password" to "Tilleul2026")
        val (refusedStatus, refused) = submit(page, form)
        assertEquals(400, refusedStatus)
        assertTrue(refused, refused.contains("invalid e-mail"))

        // Adding the pair replaces the map's email entry, so only the address differs between the
        // two posts.
        val (status, done) = submit(page, form + ("email" to "lea.moreau@valmont.example"))
        assertEquals(200, status)
        assertTrue(done.contains("registration/completed"))

        val login = GlobalContext.get().get<LoginViewModel>()
        login.email.data = "lea.moreau@valmont.example"
        login.password.data = "Tilleul2026"
        login.login()
        // Either outcome ends the wait, so a refused login fails at assertNull below rather than
        // by waiting.
        MenuTestApp.until { login.userLoggedIn.value != null || login.errorMessage.value != null }
        assertNull(login.errorMessage.value)
        assertEquals("Léa Moreau", login.userLoggedIn.value?.peekContent()?.fullName)
    }
}
