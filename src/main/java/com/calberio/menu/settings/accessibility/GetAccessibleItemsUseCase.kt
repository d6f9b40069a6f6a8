/*
 * Builds the switch rows for the accessibility settings screen from string and boolean resources
 * and the current SharedPreferences values. When a switch changes, it flips its own checked flag
 * and writes the new value to its preference key. It then hands an updated copy of itself to the
 * caller's onItemUpdated callback, so the list owner can refresh that row. The first row is always
 * present, and the other two depend on boolean resources.
 */
package com.calberio.menu.settings.accessibility

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.menu.R

class GetAccessibleItemsUseCase(
    val resources: Resources,
    private val prefs: SharedPreferences,
) {
    /**
     * Returns rows in a fixed order: ease of access, then schedules, then around me, so the list
     * is never empty. onItemUpdated is not called during the build, only later from switch
     * changes.
     */
    operator fun invoke(onItemUpdated: (item: SettingsItem) -> Unit): List<SettingsItem> {
        val items: MutableList<SettingsItem> = mutableListOf()

        // Easy mode
        run {
            val displayEaseOfAccessibilityTitle = resources.getString(R.string.pref_display_accessibilities)
            // A key that has never been saved reads as false, so the switch then starts unchecked.
            val isDisplayEaseOfAccessibilitySwitchChecked = prefs.getBoolean("pref_display_all_accessibilities", false)
            val displayEaseOfAccessibilitySummary = resources.getString(R.string.pref_display_accessibilities_summary)

            // The new state is the inverse of the item's own checked value, and the callback's
            // second argument is not read. For example, an item with checked false writes true and
            // emits a copy with checked true.
            val accessEase = SettingsItem.Switch(
                id = "accessible-ease-of-access",
                title = displayEaseOfAccessibilityTitle,
                checked = isDisplayEaseOfAccessibilitySwitchChecked,
                valueDescription = displayEaseOfAccessibilitySummary,
                action = { item, _ ->
                    val checked = !item.checked
                    prefs.edit {
                        // This is the same key read above, so the saved value is what the switch
                        // shows the next time the list is built.
                        putBoolean("pref_display_all_accessibilities", checked)
                    }

                    onItemUpdated(item.copy(checked = checked))
                },
            )

            items += accessEase
        }


        // Schedules
        if (resources.getBoolean(R.bool.settings_accessibility_show_reading_timetables)) {
            val displayTimetableAccessibilitiesTitle = resources.getString(R.string.pref_display_only_accessibility_schedules)
            val isDisplayTimetableAccessibilitiesSwitchChecked = prefs.getBoolean("pref_display_for_disabled_schedules", false)
            val displayTimetableAccessibilitiesSummary = resources.getString(R.string.pref_description_for_disabled_schedules)

            val accessSchedules = SettingsItem.Switch(
                id = "accessible-schedules",
                title = displayTimetableAccessibilitiesTitle,
                checked = isDisplayTimetableAccessibilitiesSwitchChecked,
                valueDescription = displayTimetableAccessibilitiesSummary,
                action = { item, _ ->
                    val checked = !item.checked
                    prefs.edit {
                        putBoolean("pref_display_for_disabled_schedules", checked)
                    }

                    onItemUpdated(item.copy(checked = checked))
                }
            )

            // Ids must stay distinct across rows because updates are matched back into the list by
            // id.
            items += accessSchedules
        }

        // Around me
        if (resources.getBoolean(R.bool.settings_accessibility_around_me)) {
            // Built only when settings_accessibility_around_me is true. Otherwise the list ends
            // after the schedules row or the ease row.
            val displayProximitiesAccessibilitiesTitle = resources.getString(R.string.pref_display_only_accessibility_aroundme)
            val isDisplayProximitiesAccessibilitiesSwitchChecked = prefs.getBoolean("pref_display_for_disabled_aroundme_onlaunch", false)
            val displayProximitiesAccessibilitiesSummary = resources.getString(R.string.pref_description_for_disabled_proximities)

            val accessProximities = SettingsItem.Switch(
                id = "accessible-around-me",
                title = displayProximitiesAccessibilitiesTitle,
                checked = isDisplayProximitiesAccessibilitiesSwitchChecked,
                valueDescription = displayProximitiesAccessibilitiesSummary,
                action = { item, _ ->
                    val checked = !item.checked
                    prefs.edit {
                        putBoolean("pref_display_for_disabled_aroundme_onlaunch", checked)
                    }

                    onItemUpdated(item.copy(checked = checked))
                }
            )

            items += accessProximities
        }

        return items
    }
}
