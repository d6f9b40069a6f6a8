package com.calberio.android.eticketing

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.repositories.TicketingProductFilterRepository
import com.calberio.android.eticketing.ui.buys.BuyTicketsFragment
import com.calberio.android.eticketing.ui.buys.ProductDetailFragment
import com.calberio.android.eticketing.ui.filters.FiltersFragment
import com.calberio.android.eticketing.ui.resumes.ResumeBuyTicketsFragment
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * The native catalogue and its product details as the app opens them: the buy-tickets menu entry (TICKETING_BUY) against the stub
 * server, whose catalog sells P1 "Ticket 1 voyage" (1.90), P2 (16.90), P3 "Pass 24 heures" (6.00),
 * P4 "Abonnement mensuel" (65.00, one per order, payable in 3 installments) and the
 * origin-destination product P5. The user
 * signs in through the app's login first and out at the end.
 */
@RunWith(RobolectricTestRunner::class)
class BuyTicketsTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    private fun texts(app: MainCalbeRio) = ComposeTaps.texts(screen(app))

    /** Scrolls the catalogue (a step at a time) until the card that shows [label] is laid out. */
    private fun showCard(app: MainCalbeRio, label: String) {
        repeat(10) {
            if (label in texts(app)) return
            val list = ComposeTaps.nodes(screen(app)).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 150f)
            MenuTestApp.settle()
        }
    }

    /**
     * Taps the [button] ("Add one" unless told) of the card that shows [label] (the card's node comes first, then its
     * buttons); answers whether that button was disabled.
     */
    private fun tapAdd(app: MainCalbeRio, label: String, button: String = "Add one"): Boolean {
        showCard(app, label)
        val nodes = ComposeTaps.nodes(screen(app))
        val card = nodes.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        assertTrue("no card $label in " + texts(app), card >= 0)
        val add = nodes.drop(card).first { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(button) }
        // A disabled button (the most per order reached, or none to remove) does not take the tap.
        val disabled = add.config.getOrNull(SemanticsProperties.Disabled) != null
        if (!disabled) add.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
        MenuTestApp.settle()
        return disabled
    }

    /** No ticket to remove at first; two single tickets and a day pass make a 9.80 basket; the server prices it and its summary opens. */
    @Test
    fun theBasketAddsUpTheChosenTicketsAndTheServerPricesIt() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Ticket 1 voyage" in texts(app) }
        assertTrue(texts(app).toString(), "Pass 24 heures" in texts(app) && "€6.00" in texts(app))
        val fragment = app.navController.getCurrentFragment() as BuyTicketsFragment

        // Removing a ticket not in the basket: the card's remove button is disabled at 0 and no basket appears.
        assertTrue(tapAdd(app, "Ticket 1 voyage", "Remove one"))
        assertFalse(texts(app).toString(), texts(app).any { Regex("Buy -?\\d+ tickets?").matches(it) })

        tapAdd(app, "Ticket 1 voyage")
        tapAdd(app, "Ticket 1 voyage")
        tapAdd(app, "Pass 24 heures")
        assertTrue(texts(app).toString(), "Buy 3 tickets" in texts(app) && "€9.80" in texts(app))

        ComposeTaps.tap(screen(app), "Buy 3 tickets")
        val viewModel = ViewModelProvider(fragment)[com.calberio.android.eticketing.ui.buys.BuyTicketsViewModel::class.java]
        MenuTestApp.until { viewModel.basket.value != null }
        val basket = viewModel.basket.value!!.peekContent()
        assertEquals(190 * 2 + 600, basket.price)
        assertEquals(listOf("P1" to 2, "P3" to 1), basket.items.map { it.id to it.quantity })
        MenuTestApp.until { app.navController.getCurrentFragment() is ResumeBuyTicketsFragment }
        assertTrue(app.navController.getCurrentFragment() is ResumeBuyTicketsFragment)
    }

    /**
     * The first monthly pass asks how to pay it (at once, or in 3 installments at this price);
     * 3 installments go with it to the summary, and a second one cannot be added (one per order).
     */
    @Test
    fun theMonthlyPassIsPaidInTheChosenInstallments() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Abonnement mensuel" in texts(app) }
        tapAdd(app, "Abonnement mensuel")
        val sheet = { (app.supportFragmentManager.findFragmentByTag("BottomSheetFlowFragment") as androidx.fragment.app.Fragment)
            .childFragmentManager.fragments.single().requireView() }
        MenuTestApp.until { runCatching { "Pay at once" in ComposeTaps.texts(sheet()) }.getOrDefault(false) }
        assertTrue(ComposeTaps.texts(sheet()).toString(), "Pay in 3 monthly installments" in ComposeTaps.texts(sheet()))
        ComposeTaps.tap(sheet(), "Pay in 3 monthly installments")
        ComposeTaps.tap(sheet(), "Confirm")
        MenuTestApp.until { "Buy 1 ticket" in texts(app) }
        assertTrue(texts(app).toString(), "Buy 1 ticket" in texts(app))

        // A second monthly pass, past the most per order: the add button does not take it.
        tapAdd(app, "Abonnement mensuel")
        assertTrue(texts(app).toString(), "Buy 1 ticket" in texts(app) && "€65.00" in texts(app))

        ComposeTaps.tap(screen(app), "Buy 1 ticket")
        MenuTestApp.until { app.navController.getCurrentFragment() is ResumeBuyTicketsFragment }
        MenuTestApp.until { "Paid in 3 monthly installments" in texts(app) }
        assertTrue(texts(app).toString(), "Paid in 3 monthly installments" in texts(app))
    }

    /** Tapping a card shows that product's description and price. */
    @Test
    fun aTappedCardShowsItsDetails() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Pass 24 heures" in texts(app) }
        ComposeTaps.tap(screen(app), "Pass 24 heures")
        MenuTestApp.until { app.navController.getCurrentFragment() is ProductDetailFragment }
        MenuTestApp.until { "Trajets illimités pendant 24 h." in texts(app) }
        assertTrue(texts(app).toString(), "Up to 5 at a time" in texts(app) && texts(app).any { it.startsWith("Price:") && "6.00" in it })
    }

    private fun tapButton(app: MainCalbeRio, text: String) {
        fun find(view: View): View? = when {
            view is android.widget.TextView && view.text.toString() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(screen(app))!!.performClick()
        MenuTestApp.settle()
    }

    /**
     * The trip of the origin-destination product is chosen end by end (the arrival only once
     * the departure is chosen, adding only once the trip is priced); the priced trip joins the
     * basket.
     */
    @Test
    fun aChosenTripIsPricedAndJoinsTheBasket() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Ticket 1 voyage" in texts(app) }
        ComposeTaps.scrollDown(screen(app))
        MenuTestApp.until { "Trajet périurbain" in texts(app) }
        ComposeTaps.tap(screen(app), "Choose the trip")
        MenuTestApp.until { "Choose the departure" in MenuTestApp.texts(screen(app)) }
        assertTrue(MenuTestApp.texts(screen(app)).toString(), "Un trajet d'un arrêt à un autre, prix selon la distance." in MenuTestApp.texts(screen(app)))
        val add = { findText(screen(app), "Add to basket")!! }
        // Adding before the trip is chosen: the button does not take it, nor does the arrival.
        assertFalse(add().isEnabled)
        assertFalse(findText(screen(app), "Choose the arrival")!!.isEnabled)

        tapButton(app, "Choose the departure")
        MenuTestApp.until { "Les Soies" in texts(app) }
        ComposeTaps.tap(screen(app), "Les Soies")
        MenuTestApp.until { "Les Soies" in MenuTestApp.texts(screen(app)) }
        tapButton(app, "Choose the arrival")
        MenuTestApp.until { "Stade Municipal" in texts(app) }
        assertFalse(texts(app).toString(), "Les Soies" in texts(app))
        ComposeTaps.tap(screen(app), "Stade Municipal")
        MenuTestApp.until { "€2.10" in MenuTestApp.texts(screen(app)) }
        assertTrue(add().isEnabled)

        add().performClick()
        MenuTestApp.until { "Buy 1 ticket" in texts(app) }
        ComposeTaps.scrollDown(screen(app))
        assertTrue(texts(app).toString(), "Les Soies\nStade Municipal" in texts(app) && "€2.10" in texts(app))
    }

    /** Recreated (the device turned) once the trip is chosen, the screen keeps its departure, arrival and price. */
    @Test
    fun aChosenTripIsKeptWhenTheScreenIsRecreated() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Ticket 1 voyage" in texts(app) }
        addTrip(app, add = false)
        app.recreate()
        MenuTestApp.settle()
        val again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).last() as MainCalbeRio
        MenuTestApp.until { "€2.10" in MenuTestApp.texts(screen(again)) }
        assertTrue(MenuTestApp.texts(screen(again)).toString(),
            MenuTestApp.texts(screen(again)).containsAll(listOf("Les Soies", "Stade Municipal", "€2.10")))
    }

    /** Chooses the trip Les Soies → Stade Municipal of the origin-destination product and, unless told not to, adds it to the basket. */
    private fun addTrip(app: MainCalbeRio, add: Boolean = true) {
        showCard(app, "Trajet périurbain")
        ComposeTaps.tap(screen(app), "Choose the trip")
        MenuTestApp.until { findText(screen(app), "Choose the departure")?.isEnabled == true }
        tapButton(app, "Choose the departure")
        MenuTestApp.until { "Les Soies" in texts(app) }
        ComposeTaps.tap(screen(app), "Les Soies")
        MenuTestApp.until { findText(screen(app), "Choose the arrival")?.isEnabled == true }
        tapButton(app, "Choose the arrival")
        MenuTestApp.until { "Stade Municipal" in texts(app) }
        ComposeTaps.tap(screen(app), "Stade Municipal")
        MenuTestApp.until { findText(screen(app), "Add to basket")?.isEnabled == true }
        if (!add) return
        findText(screen(app), "Add to basket")!!.performClick()
        MenuTestApp.settle()
    }

    /** The same trip chosen again joins the basket as a second line; the first keeps its quantity. */
    @Test
    fun theSameTripChosenAgainIsASecondBasketLine() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Ticket 1 voyage" in texts(app) }
        addTrip(app)
        MenuTestApp.until { "Buy 1 ticket" in texts(app) }
        tapAdd(app, "Les Soies\nStade Municipal")
        MenuTestApp.until { "Buy 2 tickets" in texts(app) }

        addTrip(app)
        MenuTestApp.until { "Buy 3 tickets" in texts(app) }
        assertTrue(texts(app).toString(), "Buy 3 tickets" in texts(app))
    }

    /** The filter row (its switch with it) that shows [option]. */
    private fun filterRow(app: MainCalbeRio, option: String): android.view.ViewGroup {
        var view = findText(screen(app), option)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view as android.view.ViewGroup
    }

    private fun isOn(app: MainCalbeRio, option: String) =
        (0 until filterRow(app, option).childCount).map { filterRow(app, option).getChildAt(it) }.filterIsInstance<SwitchMaterial>().single().isChecked

    /**
     * The service's filter group (the products' category), under its name, offers its options in their order;
     * a slip (tickets switched off, then on again) changes nothing, passes switched off leave only
     * the tickets in the catalogue, and the filters button counts the option off. Not remembered,
     * the filters still apply until the app stops.
     */
    @Test
    fun aFilterSwitchedOffHidesItsProducts() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Pass 24 heures" in texts(app) }
        ComposeTaps.tap(screen(app), "Filters")
        MenuTestApp.until { app.navController.getCurrentFragment() is FiltersFragment && "Pass et abonnements" in MenuTestApp.texts(screen(app)) }
        val rows = MenuTestApp.texts(screen(app))
        assertTrue(rows.toString(), rows.indexOf("Tickets") in 0 until rows.indexOf("Pass et abonnements") && "Remember my filters" in rows)
        // The group's header is the name the service gives it, not the product data key its options come from.
        assertTrue(rows.toString(), rows.indexOf("Type de titre") in 0 until rows.indexOf("Tickets") && "additionalData.category" !in rows)

        filterRow(app, "Tickets").performClick()
        MenuTestApp.settle()
        assertFalse(isOn(app, "Tickets"))
        filterRow(app, "Tickets").performClick()
        filterRow(app, "Pass et abonnements").performClick()
        MenuTestApp.settle()
        assertTrue(isOn(app, "Tickets") && !isOn(app, "Pass et abonnements"))

        app.navController.popBack()
        MenuTestApp.until { "Filters (1 off)" in texts(app) && "Pass 24 heures" !in texts(app) }
        assertTrue(texts(app).toString(), "Filters (1 off)" in texts(app) && "Ticket 1 voyage" in texts(app) && "Carnet 10 voyages" in texts(app))
        ComposeTaps.scrollDown(screen(app))
        MenuTestApp.until { "Trajet périurbain" in texts(app) }
        assertFalse(texts(app).toString(), "Pass 24 heures" in texts(app) || "Abonnement mensuel" in texts(app))

        // "Remember my filters" off: tickets switched off are hidden in this visit and reopen off, but no filter is
        // kept for the next visit
        ComposeTaps.nodes(screen(app)).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            .config[SemanticsActions.ScrollBy].action!!.invoke(0f, -10_000f)
        MenuTestApp.settle()
        ComposeTaps.tap(screen(app), "Filters (1 off)")
        MenuTestApp.until { app.navController.getCurrentFragment() is FiltersFragment && "Remember my filters" in MenuTestApp.texts(screen(app)) }
        filterRow(app, "Remember my filters").performClick()
        filterRow(app, "Tickets").performClick()
        MenuTestApp.settle()
        app.navController.popBack()
        MenuTestApp.until { "Filters (2 off)" in texts(app) }
        assertTrue(texts(app).toString(), "Filters (2 off)" in texts(app) && "Ticket 1 voyage" !in texts(app))
        ComposeTaps.tap(screen(app), "Filters (2 off)")
        MenuTestApp.until { app.navController.getCurrentFragment() is FiltersFragment && "Tickets" in MenuTestApp.texts(screen(app)) }
        assertFalse(isOn(app, "Tickets") || isOn(app, "Pass et abonnements") || isOn(app, "Remember my filters"))
        val kept = runBlocking { GlobalContext.get().get<TicketingProductFilterRepository>().getFilters() }
        assertTrue(kept.toString(), kept.isEmpty())
    }

    private fun findText(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
