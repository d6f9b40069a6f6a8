package com.calberio.android.eticketing

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.buys.webview.BuyTicketsWebviewFragment
import com.calberio.android.eticketing.ui.home.EticketingHomeFragment
import com.calberio.authentication.ui.openid.main.OpenIdMainFragment
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The ticket wallet as the app opens it: the TICKETING menu target (the bottom bar's tickets tab) shows the
 * wallet home against the stub server, where Alex Martin owns the 10-trip booklet C1.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    private fun texts(app: MainCalbeRio) = ComposeTaps.texts(screen(app)) + MenuTestApp.texts(screen(app))

    /** Taps the ticket card above the name [label] (the card comes before its name on the screen). */
    private fun tapCard(app: MainCalbeRio, label: String) {
        val nodes = ComposeTaps.nodes(screen(app))
        val name = nodes.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        assertTrue("no card $label in " + texts(app), name > 0)
        nodes.take(name).last { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.settle()
    }

    /** Signed out the wallet asks for a sign-in, whose button opens the login screen; signed in it shows the booklet with its tickets left, opens it and the (web) catalogue. */
    @Test
    fun theWalletShowsTheTicketsHeldAndLeadsToTheirDetailsAndTheCatalogue() {
        val app = MenuTestApp.launch("TICKETING")
        assertTrue(app.navController.getCurrentFragment() is EticketingHomeFragment)
        MenuTestApp.until { "Sign in" in texts(app) }
        assertTrue(texts(app).toString(), "Sign in" in texts(app) && "Carnet 10 voyages" !in texts(app))

        // "Sign in" opens the login screen; signed in, back on the wallet, the booklet shows.
        ComposeTaps.tap(screen(app), "Sign in")
        MenuTestApp.until { app.navController.getCurrentFragment() is OpenIdMainFragment }
        assertTrue(app.navController.getCurrentFragment().toString(), app.navController.getCurrentFragment() is OpenIdMainFragment)
        signIn()
        app.navController.popBack()
        MenuTestApp.until { "Carnet 10 voyages" in texts(app) }
        val shown = texts(app)
        assertTrue(shown.toString(), "TICKETS ON THIS PHONE" in shown && "Buy tickets" in shown)
        assertTrue(shown.toString(), shown.any { Regex("\\d+ tickets? left").matches(it) } || shown.any { "in use" in it })

        // The stub's network sells through its web catalogue (its options give the addresses).
        ComposeTaps.tap(screen(app), "Buy tickets")
        MenuTestApp.until { app.navController.getCurrentFragment() is BuyTicketsWebviewFragment }
        assertTrue(app.navController.getCurrentFragment() is BuyTicketsWebviewFragment)
        app.navController.popBack()
        MenuTestApp.until { "Carnet 10 voyages" in texts(app) }

        tapCard(app, "Carnet 10 voyages")
        MenuTestApp.until { app.navController.getCurrentFragment() !is EticketingHomeFragment && "Carnet 10 voyages" in texts(app) }
        assertTrue(app.navController.getCurrentFragment().toString(), app.navController.getCurrentFragment() !is EticketingHomeFragment)
        assertTrue(texts(app).toString(), "Carnet 10 voyages" in texts(app))
    }
}
