package com.calberio.android.eticketing

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.buys.webview.BuyTicketsWebviewFragment
import com.calberio.android.eticketing.ui.home.EticketingHomeFragment
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf

/**
 * The web catalogue as the app opens it: the wallet's buy button, on the stub's network whose ticketing options
 * give a web catalogue (its start and end addresses), opens that catalogue in a web view with the
 * account's ticketing token; reaching its end address closes it. Alex Martin signs in first.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueWebViewTest {

    @Before
    fun device() {
        online()
        signIn()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    /** A link of the page followed by the user. */
    private fun link(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theWebCatalogueOpensForTheAccountAndClosesAtItsEnd() {
        val app = MenuTestApp.launch("TICKETING")
        MenuTestApp.until { "Carnet 10 voyages" in ComposeTaps.texts(screen(app)) }
        ComposeTaps.tap(screen(app), "Buy tickets")
        MenuTestApp.until {
            app.navController.getCurrentFragment() is BuyTicketsWebviewFragment &&
                webView(screen(app))?.let { shadowOf(it).lastLoadedUrl }.orEmpty().endsWith("/ticketing/catalogue")
        }
        val web = webView(screen(app))!!
        val page = shadowOf(web).lastLoadedUrl
        val headers = shadowOf(web).lastAdditionalHttpHeaders
        assertTrue(page, page.endsWith("/ticketing/catalogue"))
        assertEquals("true", headers["FromApp"])

        // The page the web view asks for, with its headers: the account's catalogue, with prices.
        val shown = OkHttpClient().newCall(Request.Builder().url(page).apply { headers.forEach { (k, v) -> header(k, v) } }.build())
            .execute().use { it.body!!.string() }
        assertTrue(shown, "Alex Martin" in shown && "Pass 24 heures : 6.00 EUR" in shown && "Ticket 1 voyage : 1.90 EUR" in shown)
        // Without the account's token the catalogue asks for a sign-in.
        val anonymous = OkHttpClient().newCall(Request.Builder().url(page).build()).execute().use { it.code }
        assertEquals(401, anonymous)

        // A link that is not exactly the end address: the catalogue stays open.
        val client = shadowOf(web).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(web, link("$page/end?from=menu")))
        MenuTestApp.settle()
        assertTrue(app.navController.getCurrentFragment() is BuyTicketsWebviewFragment)

        // "Terminer" leads to the end address: the catalogue closes, back on the wallet.
        assertTrue(client.shouldOverrideUrlLoading(web, link("$page/end")))
        MenuTestApp.until { app.navController.getCurrentFragment() is EticketingHomeFragment }
        assertTrue(app.navController.getCurrentFragment() is EticketingHomeFragment)
    }
}
