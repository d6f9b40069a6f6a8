package com.calberio.android.eticketing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.ongoing.OngoingTicketsFragment
import com.calberio.android.eticketing.ui.validation.ConfirmValidationFragment
import com.calberio.menu.MenuTestApp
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

/**
 * Validating from the portfolio as the app opens it: the portfolio (menu target TICKETING_SUB_NETWORK) against the stub
 * server, where Alex Martin owns the booklet C1 and the single ticket C3 ("Ticket 1 voyage",
 * validated on board by a confirmation).
 */
@RunWith(RobolectricTestRunner::class)
class PortfolioValidationTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun text(view: View, text: String) = find(view) { it is TextView && it.isShown && it.text.toString() == text }

    private fun tap(app: MainCalbeRio, label: String) {
        (text(screen(app), label) ?: error("no \"$label\" in " + MenuTestApp.texts(screen(app)))).performClick()
        MenuTestApp.settle()
    }

    /** The page of the ticket named [name] (the page itself takes the taps that select it). */
    private fun page(app: MainCalbeRio, name: String): View {
        var view = text(screen(app), name) ?: error("no ticket $name in " + MenuTestApp.texts(screen(app)))
        while ((view.parent as View).parent !is androidx.recyclerview.widget.RecyclerView) view = view.parent as View
        return view.parent as View
    }

    /** The single ticket is swiped to, chosen, kept at one (no more than it holds), confirmed and validated: it is then in use. */
    @Test
    fun aChosenTicketIsConfirmedAndValidated() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_SUB_NETWORK")
        val pager = { find(screen(app)) { it is ViewPager2 } as ViewPager2 }
        MenuTestApp.until { (pager().adapter?.itemCount ?: 0) >= 2 }
        val names = MenuTestApp.texts(screen(app))
        assertTrue(names.toString(), "Carnet 10 voyages" in names)

        // Swipes to the single ticket (once the screen has put its own choice forward) and taps it: its quantity shows, one.
        repeat(3) { MenuTestApp.settle() }
        @Suppress("UNCHECKED_CAST")
        val items = (pager().adapter as com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<com.calberio.android.eticketing.data.porfolio.PortfolioItem>).items
        val position = items.indexOfFirst { it.name == "Ticket 1 voyage" }
        assertTrue(items.map { it.name }.toString(), position > 0)
        pager().currentItem = position
        MenuTestApp.settle()
        page(app, "Ticket 1 voyage").performClick()
        MenuTestApp.settle()
        val quantity = { (find(page(app, "Ticket 1 voyage")) { it.id == R.id.quantity } as TextView).text.toString() }
        assertEquals("1", quantity())
        // One ticket left: a second traveller is not added.
        find(page(app, "Ticket 1 voyage")) { it.id == R.id.plus_button }!!.performClick()
        MenuTestApp.settle()
        assertEquals("1", quantity())

        tap(app, "Validate 1")
        MenuTestApp.until { app.navController.getCurrentFragment() is ConfirmValidationFragment }
        val recap = MenuTestApp.texts(screen(app))
        assertTrue(recap.toString(), "Confirm your validation" in recap && recap.any { "Ticket 1 voyage" in it && "1" in it })

        tap(app, "Validate")
        MenuTestApp.until { app.navController.getCurrentFragment() is OngoingTicketsFragment && "Ticket 1 voyage" in MenuTestApp.texts(screen(app)) }
        assertTrue(MenuTestApp.texts(screen(app)).toString(), "Ticket 1 voyage" in MenuTestApp.texts(screen(app)))
    }
}
