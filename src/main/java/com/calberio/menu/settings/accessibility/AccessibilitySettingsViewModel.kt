/*
 * Holds the accessibility settings list, filled once from GetAccessibleItemsUseCase, and swaps in
 * each updated item that the use case reports when a switch is toggled.
 */
package com.calberio.menu.settings.accessibility

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.`is`.android.sharedextensions.replace

class AccessibilitySettingsViewModel(
    getAccessibleItems: GetAccessibleItemsUseCase
) : ViewModel() {

    private val _list = MutableLiveData<List<SettingsItem>>()

    init {
        _list.value = getAccessibleItems { updateListItem(it) }
    }

    val list: LiveData<List<SettingsItem>>
        get() = _list

    private fun updateListItem(settingsItem: SettingsItem) {
        // Replaces the entry whose id matches. If the list has no value yet, it stays null.
        _list.value = list.value?.replace(settingsItem) { it.id == settingsItem.id }
    }
}
