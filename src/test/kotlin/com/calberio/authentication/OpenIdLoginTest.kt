package com.calberio.authentication

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.preference.PreferenceManager
import com.calberio.android.eticketing.TicketingTestDevice
import com.calberio.authentication.ui.keycloak.KeycloakAuthViewModel
import com.calberio.authentication.ui.openid.login.OpenIdLoginFragment
import com.calberio.authentication.ui.openid.main.OpenIdMainFragment
import com.calberio.authentication.ui.profile.display.UserProfileTabFragment
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.menu.menu.MenuFragment
import com.calberio.repository.StubServer
import com.ncapdevi.fragnav.ComposeTaps
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * The OpenID and Keycloak logins against a stub server of the test's own. Robolectric's web view runs no page: the test
 * answers the stub's login page (kas.py) with Alex Martin's login and password as its form does,
 * and hands the redirect address it leads to (with the authorization code) to the web view.
 */
@RunWith(RobolectricTestRunner::class)
class OpenIdLoginTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer()

    @Before
    fun start() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        app.onCreate()
        TicketingTestDevice.online()
    }

    @After
    fun stop() {
        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        server.close()
    }

    private fun signedIn() = runBlocking { GlobalContext.get().get<ListenToUserConnection>()().first() }

    /** The login page's form sent with Alex Martin's login and password: the redirect address it leads to. */
    private fun answerLoginPage(page: String): String {
        val form = FormBody.Builder().add("username", "alex.martin@valmont.example").add("password", "valmont2025").build()
        val answer = OkHttpClient().newCall(Request.Builder().url(page).post(form).build()).execute().body!!.string()
        return Regex("url=([^']+)'").find(answer)!!.groupValues[1]
    }

    /** The web view leads to [url]: whether its client keeps it from loading. */
    private fun lead(web: WebView, url: String): Boolean = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /**
     * The side menu's "Log in", then the login button, opens the provider's page; a made-up code
     * shows the code's error and signs nobody in; the page's code signs Alex in: the menu shows him,
     * "My tickets" (TICKETING) his booklet, and his account opens.
     */
    @Test
    fun theLoginPageSignsTheUserInAfterAMadeUpCodeIsRefused() {
        val main = MenuTestApp.launch("menu")
        MenuTestApp.until { "Log in" in ComposeTaps.texts(MenuTestApp.screen(main)) }
        ComposeTaps.tap(MenuTestApp.screen(main), "Log in")
        MenuTestApp.until { main.navController.getCurrentFragment() is OpenIdMainFragment }
        MenuTestApp.screen(main).findViewById<View>(R.id.btn_login).performClick()
        MenuTestApp.until { main.navController.getCurrentFragment() is OpenIdLoginFragment }
        val web = MenuTestApp.screen(main) as WebView
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, URL(page).readText().contains("Sign in"))

        assertTrue(lead(web, app.getString(R.string.keycloak_redirect_url) + "?code=0123abcd"))
        MenuTestApp.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("unknown or used authorization code", ShadowToast.getTextOfLatestToast())
        assertFalse(signedIn())
        assertTrue(main.navController.getCurrentFragment() is OpenIdLoginFragment)

        assertTrue(lead(web, answerLoginPage(page)))
        MenuTestApp.until { main.navController.getCurrentFragment() is MenuFragment && "Alex Martin" in ComposeTaps.texts(MenuTestApp.screen(main)) }
        assertTrue(ComposeTaps.texts(MenuTestApp.screen(main)).toString(), "Alex Martin" in ComposeTaps.texts(MenuTestApp.screen(main)))

        val tickets = MenuTestApp.launch("TICKETING")
        MenuTestApp.until { "Carnet 10 voyages" in ComposeTaps.texts(MenuTestApp.screen(tickets)) }
        assertTrue(ComposeTaps.texts(MenuTestApp.screen(tickets)).toString(), "Carnet 10 voyages" in ComposeTaps.texts(MenuTestApp.screen(tickets)))
        val account = MenuTestApp.launch("LOGGED_USER")
        MenuTestApp.until { "alex.martin@valmont.example" in MenuTestApp.texts(MenuTestApp.screen(account)) }
        assertTrue(account.navController.getCurrentFragment() is UserProfileTabFragment)
    }

    /** The Keycloak login's view model exchanges the page's code and signs Alex in; the used code is reported by its error. */
    @Test
    fun theKeycloakLoginSignsInWithThePagesCodeAndReportsAUsedOne() {
        val login = GlobalContext.get().get<KeycloakAuthViewModel>()
        MenuTestApp.until { runCatching { login.configuration }.isSuccess }
        val redirect = answerLoginPage(login.configuration.authorizationUrl)
        assertTrue(login.shouldOverrideUrlLoading(redirect))
        MenuTestApp.until { signedIn() }
        assertTrue(signedIn())
        val user = runBlocking { GlobalContext.get().get<com.calberio.authentication.domain.profile.GetUserUseCase>()() }
        assertEquals("Alex Martin", user.getOrNull()?.fullName)

        runBlocking { GlobalContext.get().get<LogOutUserUseCase>().invoke() }
        assertTrue(login.shouldOverrideUrlLoading(redirect))
        MenuTestApp.until { login.onError.value != null }
        assertEquals("invalid_grant", login.onError.value?.peekContent())
        assertFalse(signedIn())
    }
}
