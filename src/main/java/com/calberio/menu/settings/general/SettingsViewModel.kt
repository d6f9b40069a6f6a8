/*
 * Builds the rows of a settings screen as an observable list of SettingsItem and exposes click
 * results as LiveData wrapped in Event. At construction the list is built once, and a coroutine
 * may build it again after checking the menu. Items whose state changes, such as the school-lines
 * switch or the accessibility rows, are swapped in place by id through updateListItem rather than
 * by rebuilding everything. Handlers that open screens or web pages only set LiveData values; they
 * do not navigate.
 */
package com.calberio.menu.settings.general

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.calberio.menu.menu.domain.FindMenuEntry
import com.calberio.menu.settings.accessibility.GetAccessibleItemsUseCase
import com.calberio.menu.settings.general.usecases.ResetDataOnEnvSwitch
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.menu.MenuIdentifier
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.sdk.result.Event
import com.calberio.menu.R
import com.calberio.core.R as CoreR
import com.`is`.android.sharedextensions.replace
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class SettingsViewModel(
    private val resources: Resources,
    private val getAccessibleItems: GetAccessibleItemsUseCase,
    private val prefs: SharedPreferences,
    private val application: Application,
    private val networkManager: AppNetworkManager,
    private val settingsDelegate: SettingsDelegate,
    private val resetDataOnEnvSwitch: ResetDataOnEnvSwitch,
    private val networkRepo: NetworkRepository,
    private val findMenuEntry: FindMenuEntry
) : ViewModel(),
    SettingsDelegate by settingsDelegate,
    KoinComponent {

    /**
     * The whole list is replaced on every change, so observers always receive a new list instance.
     */
    private val _list = MutableLiveData<List<SettingsItem>>()
    val list: LiveData<List<SettingsItem>>
        get() = _list

    private val _languageClicked = MutableLiveData<Event<SettingsItem.Value<Int>>>()
    val languageClicked: LiveData<Event<SettingsItem.Value<Int>>>
        get() = _languageClicked

    val licensesClicked: LiveData<Event<SettingsItem.Default>>
        get() = _licensesClicked

    private val _getNetworkDone = MutableLiveData<Event<Unit>>()
    val getNetworkDone: LiveData<Event<Unit>>
        get() = _getNetworkDone

    val openWebView: LiveData<Event<Pair<Int, String>>>
        get() = _openWebView

    val openCustomFragmentWithName: LiveData<Event<String>>
        get() = _openCustomFragmentWithName

    private val _displayBuildInfo = MutableLiveData<Event<Unit>>()
    val displayBuildInfo: LiveData<Event<Unit>>
        get() = _displayBuildInfo

    /**
     * Read by addAboutItems. It stays false until the init coroutine's menu lookup returns, so the
     * first list is built as if the menu had no privacy-policy entry.
     */
    private var menuAlreadyContainsPrivacyPolicy = false

    companion object {
        const val PREF_DEMO_MODE = "is_in_demo_mode"
        const val PREF_SERVER_IP = "pref_ipserver_spinner_2"
        const val SELECT_ENVIRONMENT_SERVER_ID = "select_environment_server"
    }

    init {
        _list.value = settingsList()
        // Rebuild the list once it is known that the menu already holds the privacy policy entry
        viewModelScope.launch {
            // A rebuild is needed only when this is true, because the list built just before
            // already reflects false.
            menuAlreadyContainsPrivacyPolicy = findMenuEntry.invoke(MenuIdentifier.PRIVACY_POLICY_MANAGE)
            if (menuAlreadyContainsPrivacyPolicy) {
                _list.value = settingsList()
            }
        }
    }

    /**
     * Each of the three sections is built in one of two ways. When its disable flag is set, only
     * the section's specific items are added, with no header and no built-in rows. Otherwise the
     * header, the specific items and then the built-in rows are added, in that order.
     */
    private fun settingsList(): List<SettingsItem> {
        val items = mutableListOf<SettingsItem>()

        if (disableGeneralItems) {
            addSpecificGeneralItems(items)
        } else {
            addGeneralSection(items)
        }

        if (disableAccessibilityItems) {
            addSpecificAccessibilityItems(items)
        } else {
            addAccessibilityItems(items)
        }

        if (disableAboutItems) {
            addSpecificAboutItems(items)
        } else {
            addAboutItems(items)
        }

        return items
    }

    private fun addGeneralSection(list: MutableList<SettingsItem>) {
        // The same index is used twice: as the item's selected value, and through
        // getLocaleLanguage to produce the label shown for the current choice.
        val languageIndex = LocaleHelper.getDefaultLocaleIndex(prefs, resources)
        list.add(
            SettingsItem.Header(
                id = listId,
                titleRes = StringResource(stringRes = R.string.settings_general)
            )
        )
        addSpecificGeneralItems(list)
        list.add(
            SettingsItem.Value(
                id = listId,
                title = resources.getString(R.string.langage),
                value = languageIndex,
                valueDescription = getLocaleLanguage(languageIndex),
                action = {
                    _languageClicked.value = Event(it)
                }
            )
        )

        addScholarGeneralIfNeeded(list)
    }

    private fun addAboutItems(items: MutableList<SettingsItem>) {
        items.add(
            SettingsItem.Header(
                id = listId,
                titleRes = StringResource(stringRes = CoreR.string.about)
            )
        )

        addSpecificAboutItems(items)

        items.add(
            SettingsItem.Default(
                id = listId,
                title = resources.getString(CoreR.string.pref_legals),
                action = {
                    _openWebView.value = Event(
                        CoreR.string.pref_legals to LocaleHelper.formatLinkWithNetworkIdAndLang(
                            CoreR.string.url_disclamer,
                            networkManager.id,
                            resources,
                            prefs
                        )
                    )
                }
            )
        )

        // There are two mutually exclusive privacy rows. The web-link row appears only when the
        // has_privacy resource is true and the PrivacyPolicy feature is absent. The fragment row
        // appears only when the feature is present and the menu does not already list the entry.
        // When the feature is absent and the resource is false, no privacy row is added.
        val hasPrivacyPolicy = application.hasFeature(PrivacyPolicy)

        if (resources.getBoolean(CoreR.bool.has_privacy) && !hasPrivacyPolicy) {
            items.add(
                SettingsItem.Default(
                    id = listId,
                    title = resources.getString(R.string.menu_item_privacy),
                    action = {
                        _openWebView.value = Event(
                            R.string.menu_item_privacy to LocaleHelper.formatLinkWithNetworkIdAndLang(
                                CoreR.string.privacy_link,
                                networkManager.id,
                                resources,
                                prefs
                            )
                        )
                    }
                )
            )
        } else if (hasPrivacyPolicy && !menuAlreadyContainsPrivacyPolicy) {
            items.add(
                SettingsItem.Default(
                    id = listId,
                    title = resources.getString(R.string.menu_item_privacy_policy),
                    action = {
                        _openCustomFragmentWithName.postValue(
                            Event("com.calberio.feature.privacypolicy.ui.PrivacyHomeFragment")
                        )
                    }
                )
            )
        }

        items.add(
            SettingsItem.Default(
                id = listId,
                title = resources.getString(CoreR.string.settings_open_source_libraries),
                action = {
                    _licensesClicked.value = Event(it)
                }
            )
        )

        items.add(
            SettingsItem.Default(
                id = listId,
                title = String.format(
                    resources.getString(CoreR.string.settings_app_version_title),
                    resources.getString(CoreR.string.full_app_name)
                ),
                valueDescription = application.packageManager.getPackageInfo(application.packageName, 0).versionName,
                action = {
                    _displayBuildInfo.value = Event(Unit)
                }
            )
        )
    }

    private fun addScholarGeneralIfNeeded(items: MutableList<SettingsItem>) {
        // The switch is shown only when some network option has id DISPLAY_SCHOLARLINES, is an
        // IntOption and holds exactly 1. An option with that id and value 2, or of another type,
        // does not count.
        val displayScholar: Boolean = networkManager.network.options.any { option ->
            option.id == "DISPLAY_SCHOLARLINES" && option is AppNetwork.Option.IntOption && option.value == 1
        }

        if (displayScholar) {
            items.add(
                SettingsItem.Switch(
                    id = listId,
                    title = resources.getString(CoreR.string.settings_item_school),
                    checked = prefs.getBoolean(
                        "pref_school_lines_general",
                        resources.getBoolean(CoreR.bool.pref_school_lines_general_value)
                    ),
                    valueDescription = resources.getString(CoreR.string.use_scholar),
                    action = { switch, _ ->
                        val enabled = !switch.checked
                        prefs
                            .edit()
                            .putBoolean("pref_school_lines_general", enabled)
                            .apply()
                        updateListItem(
                            settingsItem = switch.copy(checked = enabled)
                        )
                    }
                )
            )
        }
    }

    private fun addAccessibilityItems(items: MutableList<SettingsItem>) {
        items.add(
            SettingsItem.Header(
                id = listId,
                titleRes = StringResource(CoreR.string.settings_section_accessibility)
            )
        )

        addSpecificAccessibilityItems(items)

        // Changes that the accessibility items report through this callback are written back into
        // the list by id.
        items.addAll(
            getAccessibleItems(
                onItemUpdated = {
                    updateListItem(it)
                }
            )
        )
    }

    /**
     * If the list has no value yet, the result stays null. The replacement uses id equality, so
     * the new item must keep the id of the row it replaces.
     */
    fun updateListItem(settingsItem: SettingsItem) {
        _list.value = list.value?.replace(settingsItem) { it.id == settingsItem.id }
    }

    /**
     * position indexes settings_languages_codes, so it must lie within that array's bounds or the
     * lookup throws. The code "default" maps to the device-language label instead of a locale
     * name.
     */
    fun getLocaleLanguage(position: Int): String {
        val langCodes = resources.getStringArray(R.array.settings_languages_codes)
        val currentLangCode = langCodes[position]

        if (currentLangCode == "default") {
            return resources.getString(CoreR.string.app_lang_device)
        }

        // The language is named in its own language. For example, "fr" gives "français", which the
        // steps below turn into "Français".
        val displayLanguage = Locale(currentLangCode).getDisplayName(Locale(currentLangCode))
        return if (displayLanguage.isNotEmpty()) {
            // The first character is title-cased only when it is lowercase. Otherwise the null
            // from takeIf falls back to the original character, so "Deutsch" is left unchanged.
            displayLanguage[0]
                .takeIf { it.isLowerCase() }
                ?.titlecase(Locale.getDefault())
                .let {
                    "${it ?: displayLanguage[0]}${displayLanguage.substring(1)}"
                }
            } else {
                // An empty display name is returned unchanged, since indexing its first character
                // would throw.
                displayLanguage
            }
    }

    fun switchEnvironment(newAddress: String, activity: Activity) {
        // The reset runs in viewModelScope, so it is cancelled if the ViewModel is cleared before
        // it finishes.
        viewModelScope.launch {
            resetDataOnEnvSwitch(newAddress, activity)
        }
    }

    fun updateGetNetwork() {
        task(viewModelScope) {
            request { networkRepo.getNetwork() }

            // Success and error both emit the same event, so an observer waiting on the request is
            // released either way and cannot tell the two outcomes apart.
            success { _getNetworkDone.value = Event(Unit) }

            error { _getNetworkDone.value = Event(Unit) }
        }
    }
}
