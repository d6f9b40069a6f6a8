/*
 * Opens the settings entry, unlocks the developer settings through the "Instant version" row and
 * its confirm dialog, and types an address into the row that overrides the web catalogue's
 * address. The test then checks the stored preference, signs in, and opens the wallet's "Buy
 * tickets" to see that the web view loads a page under the typed address. Last, it types blanks to
 * check that the override is removed.
 */
package com.calberio.android.eticketing

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.buys.webview.BuyTicketsWebviewFragment
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.menu.MenuTestApp
import com.calberio.menu.settings.developer.DeveloperSettingsFragment
import com.ncapdevi.fragnav.ComposeTaps
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The developer settings' row overriding the web catalogue's address, as the settings open it. */
@RunWith(RobolectricTestRunner::class)
class CatalogueAddressSettingTest {

    /**
     * Shared preferences of the test application, where the override row stores its value.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun openDeveloperSettings(): com.`is`.android.views.MainCalbeRio {
        // The settings entry is launched before the module is loaded, and the module is loaded
        // before any developer row is tapped.
        val app = MenuTestApp.launch("settings")
        // The developer rows read the alerting subscriber (answered here, as the settings' own test does).
        loadKoinModules(module {
            // Answers the developer rows with a fixed subscriber id and a delete that does
            // nothing.
            single<AlertingCompatInterop> {
                object : AlertingCompatInterop {
                    override val subscriberId = "subscriber-1"
                    override suspend fun deleteSubscriberId() = Unit
                }
            }
        })
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Instant version")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the navigation started by the confirm button run before the current fragment is
        // checked.
        ComposeTaps.settle()
        assertTrue(app.navController.getCurrentFragment() is DeveloperSettingsFragment)
        return app
    }

    private fun typeAddress(app: com.`is`.android.views.MainCalbeRio, address: String) {
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Surcharger l'url du catalogue webview")
        // The dialog is taken as soon as the row opens it; the settle that follows lets its
        // content view be laid out so the url field can be found.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        ComposeTaps.settle()
        dialog.findViewById<EditText>(R.id.url)!!.setText(address)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ComposeTaps.settle()
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @After
    fun signOut() {
        // Signs the account out, which signIn() logged in during the test.
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
    }

    /** A typed address is the one the web catalogue then opens (the wallet's "Buy tickets"); an empty one drops the override. */
    @Test
    fun theTypedCatalogueAddressIsKeptAndAnEmptyOneDropsIt() {
        val app = openDeveloperSettings()
        typeAddress(app, "http://127.0.0.1:8089/catalogue")
        assertEquals("http://127.0.0.1:8089/catalogue", prefs.getString("PREF_ETICKET_CATALOG_URL_OVERRIDE", null))

        // The device goes online and the user signs in only after the preference is written, so
        // the wallet starts with the override already set.
        online()
        signIn()
        val wallet = MenuTestApp.launch("TICKETING")
        MenuTestApp.until { "Buy tickets" in ComposeTaps.texts(MenuTestApp.screen(wallet)) }
        ComposeTaps.tap(MenuTestApp.screen(wallet), "Buy tickets")
        // Re-reads the web view on each call, because it is created and loaded only after the tap.
        // The value is empty until a URL has been loaded.
        val opened = { webView(MenuTestApp.screen(wallet))?.let { shadowOf(it).lastLoadedUrl }.orEmpty() }
        MenuTestApp.until { wallet.navController.getCurrentFragment() is BuyTicketsWebviewFragment && opened().isNotEmpty() }
        // Only the prefix and the suffix are checked; the path between them is not pinned.
        assertTrue(opened(), opened().startsWith("http://127.0.0.1:8089/catalogue/") && opened().endsWith("/ticketing/catalogue"))

        // Two spaces count as empty, so the key is removed rather than stored blank, and getString
        // falls back to its null default.
        typeAddress(app, "  ")
        assertNull(prefs.getString("PREF_ETICKET_CATALOG_URL_OVERRIDE", null))
    }
}
