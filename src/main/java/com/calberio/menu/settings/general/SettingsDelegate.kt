/*
 * The part of the general settings that a network build may change: which of the three sections
 * (general, accessibility, about) keep their built-in rows, the network's own rows added to each
 * section, the ids of the rows, and the events that open a web page, the licences screen or a
 * screen named by its class. SettingsViewModel delegates these members to the shared instance
 * that settingsModule declares.
 */
package com.calberio.menu.settings.general

import androidx.lifecycle.MutableLiveData
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.sdk.result.Event

interface SettingsDelegate {

    /** A new row id on each read. */
    val listId: String

    /** With a flag set, the section shows only its specific rows (no header, no built-in rows). */
    val disableGeneralItems: Boolean
    val disableAccessibilityItems: Boolean
    val disableAboutItems: Boolean

    fun addSpecificGeneralItems(items: MutableList<SettingsItem>)
    fun addSpecificAccessibilityItems(items: MutableList<SettingsItem>)
    fun addSpecificAboutItems(items: MutableList<SettingsItem>)

    /** A web page to open: the title's string resource and the address. */
    val _openWebView: MutableLiveData<Event<Pair<Int, String>>>

    /** The licences row was tapped. */
    val _licensesClicked: MutableLiveData<Event<SettingsItem.Default>>

    /** A screen to open, named by its fragment class. */
    val _openCustomFragmentWithName: MutableLiveData<Event<String>>
}
