package com.calberio.android.eticketing

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.menu.MenuTestApp
import com.calberio.menu.settings.developer.DeveloperSettingsFragment
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** E24: the developer settings' row overriding the web catalogue's address, as the settings open it. */
@RunWith(RobolectricTestRunner::class)
class CatalogueAddressSettingTest {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun openDeveloperSettings(): com.`is`.android.views.MainCalbeRio {
        val app = MenuTestApp.launch("settings")
        // The developer rows read the alerting subscriber (answered here, as the settings' own test does).
        loadKoinModules(module {
            single<AlertingCompatInterop> {
                object : AlertingCompatInterop {
                    override val subscriberId = "subscriber-1"
                    override suspend fun deleteSubscriberId() = Unit
                }
            }
        })
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Instant version")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ComposeTaps.settle()
        assertTrue(app.navController.getCurrentFragment() is DeveloperSettingsFragment)
        return app
    }

    private fun typeAddress(app: com.`is`.android.views.MainCalbeRio, address: String) {
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Surcharger l'url du catalogue webview")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        ComposeTaps.settle()
        dialog.findViewById<EditText>(R.id.url)!!.setText(address)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ComposeTaps.settle()
    }

    /** A typed address is kept for the web catalogue; an empty one drops the override. */
    @Test
    fun theTypedCatalogueAddressIsKeptAndAnEmptyOneDropsIt() {
        val app = openDeveloperSettings()
        typeAddress(app, "http://127.0.0.1:8089/catalogue")
        assertEquals("http://127.0.0.1:8089/catalogue", prefs.getString("PREF_ETICKET_CATALOG_URL_OVERRIDE", null))

        typeAddress(app, "  ")
        assertNull(prefs.getString("PREF_ETICKET_CATALOG_URL_OVERRIDE", null))
    }
}
