/*
 * Robolectric tests for the tickets-in-use screen that first validate booklet C1 through the
 * Koin-resolved use cases and only then launch the app on the TICKETING_USE target. The order
 * matters: signIn must come before validateC1, whose casts need a signed-in user, and the
 * validation must reach the server before launch so the screen reads it back. MenuTestApp.until
 * polls until the name and at least one validation row show. The helpers search both the classic
 * View tree and the Compose semantics tree, because these screens mix the two.
 */
package com.calberio.android.eticketing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.domain.ValidateContractUseCase
import com.calberio.android.eticketing.domain.profile.ChooseNewProfileUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.faqs.InfoFragment
import com.calberio.android.eticketing.ui.home.ContractDetailsFragment
import com.calberio.android.eticketing.ui.ongoing.OngoingTicketsFragment
import com.calberio.android.mticket.qrcode.ui.ValidationProofFragment
import com.calberio.core.utilities.result.Result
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

/**
 * Tickets in use, their proof and a connection as the app opens them: Alex Martin's booklet C1 is validated (as the validation
 * screens do), then the tickets in use (TICKETING_USE) show it with the time left, its proof, and
 * the connection validated from its detail page. Against the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class OngoingTicketsTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        // runBlocking waits for the suspending sign-out to finish before the test ends.
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    /**
     * Enrols the current user with the ticket repository, picks the first ticketing profile, then
     * validates C1. Each cast to Result.Success throws if that step failed, so the test stops at
     * the step that went wrong.
     */
    private fun validateC1() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<TicketRepository>().getOrEnrollUser((koin.get<com.calberio.authentication.domain.profile.GetUserUseCase>()() as Result.Success).data)
        koin.get<ChooseNewProfileUseCase>()((koin.get<GetTicketingProfileListUseCase>()() as Result.Success).data.first())
        val result = koin.get<ValidateContractUseCase>()(ValidationData("C1", 1, "", validationType = ValidationType.GENERATE_QRCODE), enableOffline = false)
        // The result's toString is the failure message, so a failed validation shows its error.
        assertTrue(result.toString(), result is Result.Success)
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    /**
     * Joins View texts and Compose texts, so a label is found whichever toolkit drew it; a text
     * may appear twice, which `in` checks ignore.
     */
    private fun texts(app: MainCalbeRio) = MenuTestApp.texts(screen(app)) + ComposeTaps.texts(screen(app))

    /**
     * Depth-first, parent before children and earlier children first, returning the first match or
     * null; a ViewGroup that matches is returned without searching inside it.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /**
     * Only a shown TextView whose whole text equals the label counts, so a hidden copy or a longer
     * text is skipped; the error lists every text on screen.
     */
    private fun tapButton(app: MainCalbeRio, label: String) {
        (find(screen(app)) { it is TextView && it.isShown && it.text.toString() == label } ?: error("no $label in " + texts(app))).performClick()
        MenuTestApp.settle()
    }

    /**
     * Counts the adapter's items, 0 while no adapter is set; the cast fails if no view with
     * validations_list is on screen.
     */
    private fun validationRows(app: MainCalbeRio) = (find(screen(app)) { it.id == R.id.validations_list } as RecyclerView).adapter?.itemCount ?: 0

    /** The booklet in use shows its time left and its validations, then its proof with the code and the end of validity (day and time); then its connection guide. */
    @Test
    fun aTicketInUseShowsItsTimeLeftAndItsProof() {
        signIn()
        validateC1()
        val app = MenuTestApp.launch("TICKETING_USE")
        MenuTestApp.until { "Carnet 10 voyages" in texts(app) && validationRows(app) > 0 }
        val shown = texts(app)
        assertTrue(shown.toString(), "Time left" in shown && "Show my proof" in shown)
        // Only non-blank is checked, since the time left depends on the clock.
        val left = (find(screen(app)) { it.id == R.id.remaining_time } as TextView).text.toString()
        assertTrue(left, left.isNotBlank())

        tapButton(app, "Show my proof")
        MenuTestApp.until { app.navController.getCurrentFragment() is ValidationProofFragment && "VALID UNTIL" in texts(app) }
        // Gathers every node's content descriptions into one flat list; nodes without one give
        // null and are dropped.
        val proof = ComposeTaps.nodes(screen(app)).mapNotNull { it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription) { null } }.flatten()
        assertTrue(texts(app).toString(), "VALID UNTIL" in texts(app) && "Carnet 10 voyages" in texts(app))
        assertTrue(proof.toString(), "Validation code" in proof)
        // The end of validity: its day, then its time.
        val until = texts(app).let { it[it.indexOf("VALID UNTIL") + 1] }
        // The line after the label must be wholly a date and time shaped as four-two-two digits, a
        // space, then hours:minutes; extra text fails the match.
        assertTrue(until, Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}").matches(until))

        // Back on the ticket, which still allows a connection, its connection guide.
        app.navController.popBack()
        // Waits for the back navigation to land and for the connection button to show before
        // tapping it.
        MenuTestApp.until { app.navController.getCurrentFragment() is OngoingTicketsFragment && "Taking a connection" in texts(app) }
        tapButton(app, "Taking a connection")
        MenuTestApp.until { app.navController.getCurrentFragment() is InfoFragment && texts(app).isNotEmpty() }
        // startsWith, because the guide's sentence goes on past this opening.
        assertTrue(texts(app).toString(), texts(app).any { it.startsWith("A validated ticket lets you change lines") })
    }

    /** A connection validated from the booklet's detail page (the minus stops at one) adds a validation to the ticket in use. */
    @Test
    fun aConnectionIsValidatedFromTheTicketsDetailPage() {
        signIn()
        validateC1()
        val app = MenuTestApp.launch("TICKETING_USE")
        MenuTestApp.until { "Carnet 10 voyages" in texts(app) && validationRows(app) > 0 }
        // The count before the connection, so the check below can require exactly one more row.
        val before = validationRows(app)

        tapButton(app, "Validate a connection")
        MenuTestApp.until { app.navController.getCurrentFragment() is ContractDetailsFragment && "Validate" in ComposeTaps.texts(screen(app)) }
        // first throws if no node is described as "Remove one".
        val remove = ComposeTaps.nodes(screen(app)).first {
            it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription) { null }.orEmpty().contains("Remove one")
        }
        // Runs the node's semantics click action directly; with no action set, nothing happens.
        remove.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsActions.OnClick) { null }?.action?.invoke()
        MenuTestApp.settle()
        val described = ComposeTaps.nodes(screen(app)).flatMap { it.config.getOrElseNullable(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription) { null }.orEmpty() }
        // Either form of quantity one is accepted: the described "Quantity: 1" or a shown text
        // that trims to "1".
        assertTrue(described.toString(), "Quantity: 1" in described || ComposeTaps.texts(screen(app)).any { it.trim() == "1" })

        ComposeTaps.tap(screen(app), "Validate")
        MenuTestApp.until { app.navController.getCurrentFragment() is OngoingTicketsFragment && validationRows(app) > before }
        // Exactly one row is added, so a count of 1 before must become 2.
        assertEquals(before + 1, validationRows(app))
    }
}
