package com.calberio.android.eticketing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.faqs.InfoFragment
import com.calberio.android.eticketing.ui.histories.validations.ValidationHistoryFragment
import com.calberio.android.mticket.qrcode.ui.ValidationProofFragment
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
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
import org.robolectric.Shadows.shadowOf

/**
 * The validation history (with the proof of a past validation) and the travel guide as the wallet's options sheet opens them
 * (the toolbar's options item of the TICKETING screen), against the stub server where Alex Martin
 * validated his booklet C1 on each of the days since he bought it.
 */
@RunWith(RobolectricTestRunner::class)
class WalletOptionsTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun texts(app: MainCalbeRio) = MenuTestApp.screen(app).let { MenuTestApp.texts(it) + ComposeTaps.texts(it) }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Opens the wallet's options sheet and taps its row [row]. */
    private fun option(app: MainCalbeRio, row: String) {
        shadowOf(app).clickMenuItem(R.id.legacy_action_view_options)
        MenuTestApp.settle()
        val sheet = app.supportFragmentManager.findFragmentByTag(BottomSheetMenu.TAG) as DialogFragment
        var view = find(sheet.dialog!!.window!!.decorView, row) ?: error("no row $row in " + MenuTestApp.texts(sheet.dialog!!.window!!.decorView))
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        MenuTestApp.settle()
    }

    /** The validations of the booklet, by day, the proof of the oldest (expired), then the travel guide's steps. */
    @Test
    fun theOptionsShowTheValidationsMadeAndTheTravelGuide() {
        signIn()
        val app = MenuTestApp.launch("TICKETING")
        MenuTestApp.until { "Carnet 10 voyages" in texts(app) }

        option(app, "My validations")
        MenuTestApp.until { app.navController.getCurrentFragment() is ValidationHistoryFragment && texts(app).any { "Carnet 10 voyages" in it } }
        val history = texts(app)
        assertTrue(history.toString(), history.count { "Carnet 10 voyages" in it } >= 2 && history.any { it.startsWith("Validated at") })

        // The oldest validation's proof, asked for after it ended: the proof is marked expired.
        ComposeTaps.scrollDown(MenuTestApp.screen(app))
        ComposeTaps.nodes(MenuTestApp.screen(app)).last { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { "Carnet 10 voyages" in it.text }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.until { app.navController.getCurrentFragment() is ValidationProofFragment && "Ticket expired" in texts(app) }
        assertTrue(texts(app).toString(), "Ticket expired" in texts(app) && "Carnet 10 voyages" in texts(app))

        app.navController.popBack()
        MenuTestApp.until { app.navController.getCurrentFragment() is ValidationHistoryFragment }
        app.navController.popBack()
        MenuTestApp.until { "Carnet 10 voyages" in texts(app) }
        option(app, "Travel guide")
        MenuTestApp.until { app.navController.getCurrentFragment() is InfoFragment && texts(app).isNotEmpty() }
        assertTrue(texts(app).toString(), texts(app).any { it.startsWith("Before boarding") })
    }
}
