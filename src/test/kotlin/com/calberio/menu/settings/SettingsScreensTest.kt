/*
 * Robolectric tests that launch the app at its settings route through MenuTestApp, act on rows
 * found by their visible titles, and then check the default shared preferences.
 * openDeveloperSettings is the common path for two tests: it loads an alerting stub through Koin,
 * taps the version row, confirms its dialog and lands on DeveloperSettingsFragment. Dialogs are
 * reached through ShadowDialog.getLatestDialog, so each step reads the dialog opened by the tap
 * just before it.
 */
package com.calberio.menu.settings

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.menu.MenuTestApp
import com.calberio.menu.R
import com.calberio.menu.settings.developer.DeveloperSettingsFragment
import com.calberio.menu.settings.general.FeaturesFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The general, feature and developer settings, opened as the app routes them. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * Read from the application when the test instance is built. It is the same preference file
     * the screens write to, so the assertions read their stored values.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Reads the checked state of a row's SwitchMaterial, found by the switchValue id. The !! fails
     * the test if the row has no such switch.
     */
    private fun switchOf(app: com.`is`.android.views.MainCalbeRio, title: String) =
        MenuTestApp.row(MenuTestApp.screen(app), title).findViewById<SwitchMaterial>(R.id.switchValue)!!.isChecked

    @Test
    fun aSettingToggledInTheGeneralSettingsIsKept() {
        val app = MenuTestApp.launch("settings")
        val texts = MenuTestApp.texts(MenuTestApp.screen(app))
        // The failure message prints the current fragment and every text on screen, so a wrong
        // landing shows where the app ended up.
        assertTrue("${app.navController.getCurrentFragment()} $texts", texts.containsAll(listOf("General", "Language", "Device language", "Show accessibility information")))
        val before = switchOf(app, "Show accessibility information")

        MenuTestApp.tapRow(MenuTestApp.screen(app), "Show accessibility information")
        // The default passed is before, so the assertion passes only if the opposite of the shown
        // state was actually written.
        assertEquals(!before, prefs.getBoolean("pref_display_all_accessibilities", before))

        // Opened again, the screen shows the stored choice.
        assertEquals(!before, switchOf(MenuTestApp.launch("settings"), "Show accessibility information"))

        // The language chosen goes into its row (the activity is recreated in it); the device language chosen back is stored.
        fun shown() = MenuTestApp.screen(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).last() as com.`is`.android.views.MainCalbeRio)
        // Opens the language dialog on the resumed activity, finds the first list position whose
        // item equals name, and clicks it. first throws if no item matches.
        fun language(name: String) {
            MenuTestApp.tapRow(shown(), "Language")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val index = (0 until dialog.listView.count).first { dialog.listView.getItemAtPosition(it) == name }
            dialog.listView.performItemClick(dialog.listView.getChildAt(index), index, 0)
            // Lets the activity recreation triggered by the locale change finish before the next
            // row lookup through shown().
            MenuTestApp.settle()
        }
        language("Français")
        assertEquals(listOf("Language", "Français"), MenuTestApp.texts(MenuTestApp.row(shown(), "Language")))
        // The choice is stored as a string value, not as the name shown in the row.
        assertEquals("1", prefs.getString("pref_app_locale_language", null))
        language("Device language")
        assertEquals(listOf("Language", "Device language"), MenuTestApp.texts(MenuTestApp.row(shown(), "Language")))
        assertEquals("0", prefs.getString("pref_app_locale_language", null))
    }

    /** The build information of the version row leads to the developer settings. */
    private fun openDeveloperSettings(): com.`is`.android.views.MainCalbeRio {
        // The Koin override is loaded after the launch but before the tap that opens the developer
        // rows.
        val app = MenuTestApp.launch("settings")
        // The developer rows read the alerting subscriber. The process-wide AlertingManager binds
        // the Koin container of the test that first creates it and outlives it, so alerting is
        // answered here without it (its own test creates it against its stub backend).
        loadKoinModules(module {
            single<AlertingCompatInterop> {
                object : AlertingCompatInterop {
                    override val subscriberId = "subscriber-1"
                    override suspend fun deleteSubscriberId() = Unit
                }
            }
        })
        // Before it is tapped, the version row shows its label and version 1.0.
        assertEquals(listOf("Instant version", "1.0"), MenuTestApp.texts(MenuTestApp.row(MenuTestApp.screen(app), "Instant version")))
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Instant version")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the navigation started by the positive button complete before the current fragment
        // is checked.
        ComposeTaps.settle()
        assertTrue(app.navController.getCurrentFragment() is DeveloperSettingsFragment)
        return app
    }

    @Test
    fun aFeatureToggledInTheFeatureSettingsIsTurnedOffAndTheZoomLevelRowShowsItsLevel() {
        val app = openDeveloperSettings()
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Features")
        assertTrue(app.navController.getCurrentFragment() is FeaturesFragment)
        // The cluster feature is expected to be on before the tap.
        assertTrue(switchOf(app, "home_around_me_map_cluster"))

        MenuTestApp.tapRow(MenuTestApp.screen(app), "home_around_me_map_cluster")
        // With a default of true, the assertion fails both when nothing was written and when true
        // was written.
        assertFalse(prefs.getBoolean("feature_home_map_cluster", true))
        assertFalse(switchOf(app, "home_around_me_map_cluster"))

        // The zoom level row shows the built-in level until one is typed in its dialog, then that one.
        fun zoomRow() = MenuTestApp.texts(MenuTestApp.row(MenuTestApp.screen(app), "Clustering zoom level"))
        // With no stored level, the row's second text is Default.
        assertEquals(listOf("Clustering zoom level", "Default"), zoomRow())
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Clustering zoom level")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.zoomLevel)!!.setText("15")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        MenuTestApp.settle()
        // The typed text 15 is stored as a float, and the row then shows it formatted as 15.0.
        assertEquals(15f, prefs.getFloat("pref_override_clustering_zoom_level", 0f), 0f)
        assertEquals(listOf("Clustering zoom level", "15.0"), zoomRow())
    }

    @Test
    fun aTypedServerAddressThatIsNoAddressIsRefused() {
        val app = openDeveloperSettings()
        // The address stored before the attempt, possibly null, is kept for comparison after the
        // refusal.
        val stored = prefs.getString(PREF_SERVER_ADDRESS, null)
        MenuTestApp.tapRow(MenuTestApp.screen(app), "Server address")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog is settled before its url field is looked up.
        ComposeTaps.settle()
        dialog.findViewById<EditText>(R.id.url)!!.setText("not an address")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ComposeTaps.settle()

        // The toast quotes the typed text with a slash appended, so the check runs on the text
        // after that slash is added.
        assertEquals("\"not an address/\" is not a server address", ShadowToast.getTextOfLatestToast())
        assertEquals(stored, prefs.getString(PREF_SERVER_ADDRESS, null))
        // After the refusal the user is still on the developer screen.
        assertTrue(app.navController.getCurrentFragment() is DeveloperSettingsFragment)
    }
}
