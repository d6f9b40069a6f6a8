package com.calberio.android.eticketing

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.cards.UserCreditCardFragment
import com.calberio.menu.MenuTestApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * As the app opens it: the saved payment cards menu entry (PAYMENT_CREDIT_CARD, named by a
 * push link), against the stub server, whose user Alex Martin has one saved card (VISA ending in
 * 42, expiring 12/29). The user signs in through the app's login first and out at the end.
 */
@RunWith(RobolectricTestRunner::class)
class SavedCardsTest {

    @Before
    fun device() {
        online()
    }

    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message(dialog: AlertDialog): String? = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The saved cards are listed; a delete answered No keeps the second, a delete answered Yes removes it at the service and from the list (the first stays for the purchases). */
    @Test
    fun theSavedCardIsListedAndDeletedOnlyOnceConfirmed() {
        signIn()
        val app = MenuTestApp.launch("PAYMENT_CREDIT_CARD")
        assertTrue(app.navController.getCurrentFragment() is UserCreditCardFragment)
        MenuTestApp.until { "Card ending in **17" in MenuTestApp.texts(MenuTestApp.screen(app)) }
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        assertTrue(texts.toString(), "Card ending in **42" in texts && "Expires 12/29" in texts && "Expires 03/28" in texts)

        // The harmless mistake: Delete tapped, then No: nothing is deleted.
        MenuTestApp.row(MenuTestApp.screen(app), "Card ending in **17")
            .findViewById<android.view.View>(R.id.delete_credit_card).performClick()
        MenuTestApp.settle()
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        MenuTestApp.settle()
        assertEquals(2, savedCardsAtTheService())

        MenuTestApp.row(MenuTestApp.screen(app), "Card ending in **17")
            .findViewById<android.view.View>(R.id.delete_credit_card).performClick()
        MenuTestApp.settle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.until { message(latestDialog()) == "The card was deleted." }
        assertEquals("The card was deleted.", message(latestDialog()))
        assertEquals(1, savedCardsAtTheService())
        // The list shows the deleted card no more, and still the other one.
        MenuTestApp.until { "Card ending in **17" !in MenuTestApp.texts(MenuTestApp.screen(app)) }
        assertEquals(listOf("Card ending in **42"), MenuTestApp.texts(MenuTestApp.screen(app)).filter { it.startsWith("Card ending") })
    }

    /** The cards the ticketing service keeps for the account, read through the app's repository. */
    private fun savedCardsAtTheService(): Int = runBlocking {
        val answer = GlobalContext.get().get<com.calberio.android.eticketing.repositories.TicketRepository>().getSavedCards()
        (answer as com.calberio.core.utilities.result.Result.Success).data.size
    }
}
