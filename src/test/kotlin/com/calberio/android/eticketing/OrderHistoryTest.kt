/*
 * Robolectric test that reaches the order history through the catalogue's options sheet, first
 * signed out and then signed in. option() clicks the toolbar item through the activity's shadow,
 * finds the BottomSheetMenu dialog by its tag, searches that dialog's own window for the row text
 * and clicks the nearest clickable view. After signIn the app is launched again and the test waits
 * for the catalogue before opening the sheet. It ends by checking that the invoice link starts an
 * activity for a PDF.
 */
package com.calberio.android.eticketing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.buys.BuyTicketsFragment
import com.calberio.android.eticketing.ui.histories.purchase.PurchaseHistoryFragment
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The order history as the app opens it: the catalogue's options sheet (the toolbar's options item of the
 * TICKETING_BUY screen), "My orders", against the stub server where Alex Martin bought and paid
 * his booklet C1, his day pass C2 and his single ticket C3.
 */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    /**
     * Texts of both the View tree and the Compose tree of the current screen.
     */
    private fun texts(app: MainCalbeRio) = MenuTestApp.screen(app).let { MenuTestApp.texts(it) + ComposeTaps.texts(it) }

    /**
     * Returns the first TextView, depth-first, whose whole text equals the given one.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Opens the catalogue's options sheet and taps its row [row]. */
    private fun option(app: MainCalbeRio, row: String) {
        shadowOf(app).clickMenuItem(R.id.legacy_action_view_options)
        MenuTestApp.settle()
        // The sheet is a dialog, so its rows live in the dialog window's decor view and not in the
        // activity's screen; the cast fails if no sheet with that tag is shown.
        val sheet = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG) as DialogFragment
        var view = find(sheet.dialog!!.window!!.decorView, row) ?: error("no row $row in " + MenuTestApp.texts(sheet.dialog!!.window!!.decorView))
        // The row's text may not be what takes the click, so this climbs to the first ancestor
        // with a click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        MenuTestApp.settle()
    }

    /** Signed out, "My orders" asks for a sign-in; signed in, it lists the orders and opens an invoice. */
    @Test
    fun theOrdersAndTheirInvoicesAreListedOnceSignedIn() {
        var app = MenuTestApp.launch("TICKETING_BUY")
        assertTrue(app.navController.getCurrentFragment() is BuyTicketsFragment)
        option(app, "My orders")
        // Signed out, the latest dialog must be the sign-in prompt; after it is dismissed the
        // catalogue stays current.
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(MenuTestApp.texts(alert.window!!.decorView).toString(), "Sign in required" in MenuTestApp.texts(alert.window!!.decorView))
        alert.dismiss()
        assertTrue(app.navController.getCurrentFragment() is BuyTicketsFragment)

        signIn()
        // A fresh launch after signing in, so the catalogue is opened again with the account in
        // place.
        app = MenuTestApp.launch("TICKETING_BUY")
        // Waits for the catalogue's content before the options sheet is used.
        MenuTestApp.until { "Ticket 1 voyage" in texts(app) }
        option(app, "My orders")
        MenuTestApp.until { app.navController.getCurrentFragment() is PurchaseHistoryFragment && "1 x Carnet 10 voyages" in texts(app) }
        val orders = texts(app)
        assertTrue(orders.toString(), listOf("Ticket 1 voyage", "1 x Ticket 1 voyage", "Carnet 10 voyages").all { it in orders })
        assertTrue(orders.toString(), "Download the invoice" in orders)

        ComposeTaps.tap(MenuTestApp.screen(app), "Download the invoice")
        var opened: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so it is kept in opened
        // as soon as it appears.
        MenuTestApp.until { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals("application/pdf", opened!!.type)
    }
}
