package com.calberio.android.eticketing

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.payments.PaymentConfirmationFragment
import com.calberio.android.eticketing.ui.resumes.ResumeBuyTicketsFragment
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The purchase summary and the payment result as the app opens them: two single tickets bought from the catalogue (TICKETING_BUY)
 * lead to the purchase summary, which the user pays with the saved card (or a new card kept for
 * later) once the terms are accepted; the stub server orders the basket (UNPAID) and answers with its payment page, whose
 * end shows the result of a payment not taken.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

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

    private fun tapAdd(app: MainCalbeRio, label: String) {
        val nodes = ComposeTaps.nodes(screen(app))
        val card = nodes.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
        val add = nodes.drop(card).first { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Add one") }
        add.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.settle()
    }

    private fun find(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The summary lists the basket and the saved card; paying needs the terms accepted, then
     * opens the order's payment page. Its end shows the payment not taken, and goes back to
     * the summary to try again.
     */
    @Test
    fun theSummaryOrdersTheBasketOnceTheTermsAreAccepted() {
        val app = MenuTestApp.launch("TICKETING_BUY")
        MenuTestApp.until { "Ticket 1 voyage" in ComposeTaps.texts(screen(app)) }
        tapAdd(app, "Ticket 1 voyage")
        tapAdd(app, "Ticket 1 voyage")
        ComposeTaps.tap(screen(app), "Buy 2 tickets")
        MenuTestApp.until { app.navController.getCurrentFragment() is ResumeBuyTicketsFragment }
        val summary = app.navController.getCurrentFragment() as ResumeBuyTicketsFragment
        // The saved cards once read: the account's card (another test may have deleted it), else the
        // offer to keep the new card.
        val card = "Card ending in **42\n12/29"
        MenuTestApp.until { MenuTestApp.texts(screen(app)).any { it == card || it == "Save my card for my next purchases" } }
        val texts = MenuTestApp.texts(screen(app))
        assertTrue(texts.toString(), "2 × Ticket 1 voyage" in texts && texts.count { it == "€3.80" } == 2)

        // Paying before accepting the terms: the pay button does not take it.
        assertFalse(summary.binding.btnBottomScan.isEnabled)
        (find(screen(app), card) ?: find(screen(app), "Save my card for my next purchases")!!).performClick()
        summary.binding.acceptConditionsCheckbox.performClick()
        MenuTestApp.settle()
        assertTrue(summary.binding.btnBottomScan.isEnabled)

        summary.binding.btnBottomScan.performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() !is ResumeBuyTicketsFragment }
        val web = webView(screen(app))!!
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, Regex(".*/ticketing/payments/O\\d+").matches(page))

        // The payment page's "back" link leads to its end address; the order was not paid.
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$page/end")
        MenuTestApp.until { app.navController.getCurrentFragment() is PaymentConfirmationFragment }
        MenuTestApp.until { "Payment not completed" in MenuTestApp.texts(screen(app)) }
        val result = MenuTestApp.texts(screen(app))
        assertTrue(result.toString(), "Your order was not paid. Nothing was charged." in result && "Back to the basket" in result)
        find(screen(app), "Back to the basket")!!.performClick()
        MenuTestApp.until { app.navController.getCurrentFragment() is ResumeBuyTicketsFragment }
        assertTrue(app.navController.getCurrentFragment() is ResumeBuyTicketsFragment)
    }
}
