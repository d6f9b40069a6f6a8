/*
 * The settings delegate of a build with no network-specific settings. The accessibility section
 * keeps its built-in rows unless the settings_disable_accessible_items resource turns them off.
 * The about section gains the developer settings row once the developer mode is on (the
 * is_in_demo_mode preference, which the developer settings set): a tap opens that screen by
 * its class name. Row ids count up from 1 over the life of the instance.
 */
package com.calberio.menu.settings.general

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.features.InstantBase
import com.calberio.menu.R
import com.calberio.sdk.result.Event
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.atomic.AtomicInteger

class SettingsDelegateImpl(
    private val disableAccessibleItems: Boolean,
) : SettingsDelegate, KoinComponent {

    private val prefs: SharedPreferences by inject()
    private val resources: Resources by inject()

    private val lastId = AtomicInteger(0)

    override val listId: String
        get() = lastId.incrementAndGet().toString()

    override val disableGeneralItems: Boolean = false
    override val disableAccessibilityItems: Boolean get() = disableAccessibleItems
    override val disableAboutItems: Boolean = false

    override val _openWebView = MutableLiveData<Event<Pair<Int, String>>>()
    override val _licensesClicked = MutableLiveData<Event<SettingsItem.Default>>()
    override val _openCustomFragmentWithName = MutableLiveData<Event<String>>()

    /** This build adds no row of its own to the general section. */
    override fun addSpecificGeneralItems(items: MutableList<SettingsItem>) = Unit

    /** This build adds no row of its own to the accessibility section. */
    override fun addSpecificAccessibilityItems(items: MutableList<SettingsItem>) = Unit

    override fun addSpecificAboutItems(items: MutableList<SettingsItem>) {
        if (!prefs.getBoolean(SettingsViewModel.PREF_DEMO_MODE, false)) return
        items += SettingsItem.Default(
            id = listId,
            title = resources.getString(R.string.settings_developer),
        ) {
            _openCustomFragmentWithName.value = Event(InstantBase.Settings.DEVELOPER_SETTINGS_FRAGMENT)
        }
    }
}
