/*
 * Two Robolectric tests of the accessibility switch list. The first drives
 * AccessibilitySettingsViewModel directly over the default shared preferences: it seeds one stored
 * value before building the use case, calls the first row's action, and checks both the stored
 * preference and the list emitted again. The second reaches the same screen by launching the menu
 * and tapping through it.
 */
package com.calberio.menu.settings

import android.content.Context
import android.preference.PreferenceManager
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.menu.MenuTestApp
import com.calberio.menu.settings.accessibility.AccessibilitySettingsFragment
import com.ncapdevi.fragnav.ComposeTaps
import com.calberio.menu.settings.accessibility.AccessibilitySettingsViewModel
import com.calberio.menu.settings.accessibility.GetAccessibleItemsUseCase
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The accessibility switches; a toggled switch is saved and its row is swapped in the list. */
@RunWith(RobolectricTestRunner::class)
class AccessibilitySettingsTest {

    @Test
    fun togglingASwitchSavesItAndUpdatesOnlyItsRow() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // commit() writes synchronously, so the use case built on the next line reads true for the
        // schedules row. That gives the middle true in the expected checked states.
        prefs.edit().putBoolean("pref_display_for_disabled_schedules", true).commit()
        val viewModel = AccessibilitySettingsViewModel(GetAccessibleItemsUseCase(context.resources, prefs))

        // Every row is cast to SettingsItem.Switch, so a row of any other kind fails the test with
        // a ClassCastException.
        val rows = viewModel.list.value!!.map { it as SettingsItem.Switch }
        assertEquals(listOf("accessible-ease-of-access", "accessible-schedules", "accessible-around-me"), rows.map { it.id })
        assertEquals(listOf(false, true, false), rows.map { it.checked })

        val easeOfAccess = rows.first()
        // The action takes the item and a view. A SwitchMaterial needs a Material Components
        // theme, which is why the application context is wrapped in one.
        easeOfAccess.action(easeOfAccess, SwitchMaterial(ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light)))

        assertTrue(prefs.getBoolean("pref_display_all_accessibilities", false))
        // Only the first row flips, so false, true, false becomes true, true, false, read from the
        // list's new value.
        assertEquals(listOf(true, true, false), viewModel.list.value!!.map { (it as SettingsItem.Switch).checked })
    }

    @Test
    fun theMenusAccessibilityEntryOpensTheSwitchesAndATapIsSaved() {
        // The app is launched at the menu route. The entry sits below the first screen, so it is
        // scrolled to before the tap.
        val app = MenuTestApp.launch("menu")
        ComposeTaps.scrollDown(MenuTestApp.screen(app))
        ComposeTaps.tap(MenuTestApp.screen(app), "Accessibility")
        assertTrue(app.navController.getCurrentFragment() is AccessibilitySettingsFragment)

        // The row is found by its localized title, read from resources. Tapping it is what stores
        // the around-me preference checked below.
        val title = app.getString(com.calberio.menu.R.string.pref_display_only_accessibility_aroundme)
        MenuTestApp.tapRow(MenuTestApp.screen(app), title)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_display_for_disabled_aroundme_onlaunch", false))
    }
}
