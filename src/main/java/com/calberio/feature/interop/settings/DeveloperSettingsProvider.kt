/*
 * A feature's entry in the developer settings list: provideSettings builds the item to show,
 * given the callback with which the item asks the list to redraw it after a change.
 */
package com.calberio.feature.interop.settings

import com.calberio.core.utilities.uicomponents.data.SettingsItem

interface DeveloperSettingsProvider {
    fun provideSettings(onClick: (SettingsItem) -> Unit): SettingsItem
}
