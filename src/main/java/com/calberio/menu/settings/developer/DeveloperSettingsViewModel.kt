/*
 * Builds the rows of a developer settings screen and turns row clicks into one-shot events that
 * the screen observes. Creating the view model sets a demo-mode flag, builds the rows once from
 * preferences, resources and optional SDKs, and starts an async messaging-token lookup that later
 * patches its own row. Rows are swapped by id through updateListItem, which module-supplied
 * settings also receive as their update callback. The environment row's index is looked up in
 * serverAddressesHashMap, a lazily built environment-to-address map that extra providers extend.
 */
package com.calberio.menu.settings.developer

import android.app.Activity
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.feature.interop.batch.BatchSDK
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.feature.interop.settings.DeveloperSettingsProvider
import com.calberio.menu.R
import com.calberio.menu.settings.general.usecases.ResetDataOnEnvSwitch
import com.calberio.messaging.Messaging
import com.calberio.model.core.data.type.StringResource
import com.calberio.repository.core.util.SettingsEndpointProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.replace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.calberio.core.R as CoreR
import com.calberio.repository.core.R as RepositoryCoreR

class DeveloperSettingsViewModel(
    val resources: Resources,
    private val prefs: SharedPreferences,
    val tagManager: SDKTagManager,
    private val resetDataOnEnvSwitch: ResetDataOnEnvSwitch,
    private val messaging: Messaging,
    private val batch: BatchSDK?,
    private val alerting: AlertingCompatInterop,
    private val additionalAddresses: List<SettingsEndpointProvider>,
    private val moduleSettings: List<DeveloperSettingsProvider>
) : ViewModel() {

    /**
     * Counter behind getListId; the pre-increment makes the first id "1", then "2", and so on,
     * unique only within one view model instance.
     */
    private var _listId: Int = 0

    private val _list = MutableLiveData<List<SettingsItem>>()
    /**
     * Carries the clicked Value row itself, so the observer gets its current index and address.
     */
    private val _serverSpinnerClicked = MutableLiveData<Event<SettingsItem.Value<Int>>>()
    private val _serverUrlClicked = MutableLiveData<Event<Unit>>()
    private val _featuresClicked = MutableLiveData<Event<Unit>>()
    private val _animDemoClicked = MutableLiveData<Event<Unit>>()
    private val _copyToClipboard = MutableLiveData<Event<String?>>()
    private val _requestShowAppOnboarding = MutableLiveData<Event<Unit>>()
    private val _requestShowClusteringConfiguration = MutableLiveData<Event<Unit>>()
    val list: LiveData<List<SettingsItem>> get() = _list

    fun getListId() = (++_listId).toString()

    val serverSpinnerClicked: LiveData<Event<SettingsItem.Value<Int>>> get() = _serverSpinnerClicked
    val serverUrlClicked: LiveData<Event<Unit>> get() = _serverUrlClicked
    val featuresClicked: LiveData<Event<Unit>> get() = _featuresClicked
    val animDemoClicked: LiveData<Event<Unit>> get() = _animDemoClicked
    val copyToClipboard: LiveData<Event<String?>> get() = _copyToClipboard
    val requestShowAppOnboarding: LiveData<Event<Unit>> get() = _requestShowAppOnboarding
    val requestShowClusteringConfiguration: LiveData<Event<Unit>> get() = _requestShowClusteringConfiguration

    private val _batchDebug = MutableLiveData<Event<BatchSDK>>()
    val batchDebug: LiveData<Event<BatchSDK>> = _batchDebug

    // Environment name -> server address, followed by the addresses of the additional providers
    val serverAddressesHashMap: LinkedHashMap<String, String> by lazy {
        // First accessed while init builds the rows. associateTo into a linkedMapOf keeps the
        // string-array order, so ["prod","qa"] yields two entries in that order. Any other
        // environment name throws IllegalStateException on that first access.
        resources.getStringArray(R.array.settings_environment).associateTo(
            linkedMapOf()
        ) { environment ->
            environment to resources.getString(
                when (environment) {
                    "prod" -> RepositoryCoreR.string.server_address_default
                    "preprod" -> RepositoryCoreR.string.server_address_default_preprod
                    "qa" -> RepositoryCoreR.string.server_address_default_qa
                    "dev" -> RepositoryCoreR.string.server_address_default_dev
                    else -> throw IllegalStateException()
                }
            )
        }.also {
            // Provider entries are added after the fixed environments. A provider key equal to an
            // environment name overwrites that address but keeps its position, and a later
            // provider overwrites an earlier one.
            additionalAddresses.forEach { addresses ->
                it.putAll(addresses.provide(resources))
            }
        }
    }

    init {
        // Runs on every view model creation, so the flag is true again even if it was cleared
        // elsewhere.
        prefs.edit {
            putBoolean("is_in_demo_mode", true)
        }
        // The token arrives asynchronously and is written into the row that has
        // FIREBASE_SETTINGS_ID, which starts with a null value.
        retrieveFirebaseToken()
        _list.value = accessibleItems()
    }

    /**
     * Rebuilds the list with the replace extension, matching rows by id. If the list is null, the
     * result is also null.
     */
    fun updateListItem(settingsItem: SettingsItem) {
        _list.value = list.value?.replace(settingsItem) { item -> item.id == settingsItem.id }
    }

    private fun accessibleItems(): List<SettingsItem> {
        // If no server was ever chosen, this falls back to the initial server address resource.
        val serverAddr: String = prefs.getString(
            "pref_ipserver_spinner_2",
            resources.getString(RepositoryCoreR.string.server_address_initial)
        )!!
        val items = mutableListOf<SettingsItem>(
            SettingsItem.Header(
                getListId(),
                StringResource(CoreR.string.demo_mode)
            ),
            SettingsItem.Default(
                getListId(),
                resources.getString(CoreR.string.pref_server)
            ) {
                _serverUrlClicked.value = Event(Unit)
            },
            SettingsItem.Value(
                SELECT_ENVIRONMENT_SERVER_ID,
                resources.getString(CoreR.string.pref_server_spinner),
                serverAddressesHashMap.values.indexOfFirst { entry -> entry == serverAddr },
                serverAddr
            ) {
                _serverSpinnerClicked.value = Event(it)
            },
            SettingsItem.Default(
                getListId(),
                "Features"
            ) {
                _featuresClicked.value = Event(Unit)
            },
            SettingsItem.Default(
                getListId(),
                "Animations Demo"
            ) {
                _animDemoClicked.value = Event(Unit)
            },
            SettingsItem.Default(
                FIREBASE_SETTINGS_ID,
                resources.getString(CoreR.string.pref_fcm_token),
                null
            ) {
                _copyToClipboard.value = Event(it.valueDescription)
            },
            SettingsItem.Default(
                getListId(), "Favorite sync state :", getFavoriteSyncState()
            ) {

            },
            SettingsItem.Default(
                getListId(),
                "Delete subscriber id",
                "Click here to delete subscriber id"
            ) {
                // Runs in viewModelScope, so clearing the view model cancels it. The subscriber id
                // row below is not rebuilt afterwards.
                viewModelScope.launch {
                    alerting.deleteSubscriberId()
                }
            },
            SettingsItem.Default(
                getListId(), resources.getString(CoreR.string.pref_stif_subscriber_id_name),
                alerting.subscriberId
            ) {
                _copyToClipboard.value = Event(it.valueDescription)
            },
        )

        // The two Batch rows exist only when a Batch SDK was injected.
        batch?.let { batchSdk ->
            items += SettingsItem.Default(getListId(), "Batch identifier", batchSdk.channelId) {
                _copyToClipboard.value = Event(it.valueDescription)
            }
            items += SettingsItem.Default(getListId(), "Batch debug view") {
                _batchDebug.value = Event(batchSdk)
            }
        }

        items += SettingsItem.Default(getListId(), "Show generic force update fragment") {
            // postValue hands the event to the main thread, so it reaches observers a little
            // later, not at once.
            _requestShowAppOnboarding.postValue(Event(Unit))
        }

        // The row is added only when both the Mixpanel delegate and its device id are non-null.
        // The click copies the captured id.
        tagManager.mixpanelDelegate?.deviceId?.let { deviceId ->
           items += SettingsItem.Default(getListId(), "Mixpanel device id", deviceId) {
               _copyToClipboard.value = Event(deviceId)
           }
        }

        items += SettingsItem.Default(getListId(), "Clustering configuration") {
            _requestShowClusteringConfiguration.postValue(Event(Unit))
        }

        moduleSettings.forEach {
            // Each provider gets updateListItem so its rows can later replace themselves by id.
            items += it.provideSettings(::updateListItem)
        }

        return items
    }

    fun switchEnvironment(newAddress: String, activity: Activity) {
        viewModelScope.launch {
            // The reset runs in viewModelScope and stops if the view model is cleared before it
            // finishes.
            resetDataOnEnvSwitch(newAddress, activity)
        }
    }

    /**
     * Reports "SYNC NOT OK" when the preference is missing.
     */
    private fun getFavoriteSyncState() =
        if (prefs.getBoolean("FavoritesShouldSyncAfterUpdatePref", false))
            "SYNC OK"
        else
            "SYNC NOT OK"


    private fun retrieveFirebaseToken() {
        viewModelScope.launch(Dispatchers.IO) {
            val token = messaging.getToken()
            // Returns quietly if the list is not set yet or the row is not a Default row.
            val settingsItem = list.value?.toMutableList()?.find {
                it.id == FIREBASE_SETTINGS_ID
            } as? SettingsItem.Default ?: return@launch
            // The list is changed through the value setter, which must be called on the main
            // thread, so the update switches back there from IO.
            withContext(Dispatchers.Main) {
                updateListItem(settingsItem.copy(valueDescription = token))
            }
        }
    }

    companion object {
        private const val SELECT_ENVIRONMENT_SERVER_ID = "select_environment_server"
        private const val FIREBASE_SETTINGS_ID = "firebase-settings-id"
    }
}
