/*
 * Drives the side menu screen. The entries come from the menu layout the app is configured with:
 * GetMenuUseCase for the classic menu (version 1), GetAccountForwardMenuUseCase for the grouped
 * one (version 2); each new list (user signed in or out, unread count) replaces the shown one.
 * A tapped entry opens its target, tracked under its tag (contact entries are not tracked); an
 * entry that needs a signed-in user asks for the login screen while nobody is signed in, but stays
 * listed. The user header opens the login screen, or, for a signed-in user, asks to log out. The
 * environment badge names the server environment while it is not the production one and opens
 * the developer settings. Each time the menu is shown, the unread count and the MaaS Pro sources
 * of payment are asked again.
 */
package com.calberio.menu.menu

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.domain.RemoveAuthTokensUseCase
import com.calberio.core.domain.RemoveUserUseCase
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.features.Authentication
import com.calberio.log.Timber
import com.calberio.menu.R
import com.calberio.menu.menu.domain.GetAccountForwardMenuUseCase
import com.calberio.menu.menu.domain.GetMenuUseCase
import com.calberio.menu.menu.domain.MenuItemHandler
import com.calberio.menu.menu.domain.getTarget
import com.calberio.menu.menu.domain.linkedFeatures
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import com.calberio.model.menu.MenuTarget
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.calberio.repository.core.R as RepositoryCoreR

internal class MenuViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val context: Context,
    listenToUserConnection: ListenToUserConnection?,
    private val tagManager: SDKTagManager,
    private val getMenu: GetMenuUseCase,
    private val getAccountForwardMenu: GetAccountForwardMenuUseCase,
    private val prefs: SharedPreferences,
    private val getUnreadNotificationCount: GetUnreadNotificationCountFlowUseCase?,
    private val handler: MenuItemHandler,
    private val removeUser: RemoveUserUseCase?,
    private val removeAuthTokens: RemoveAuthTokensUseCase,
) : ViewModel() {

    /** 1 = classic menu, 2 = grouped menu. */
    val menuVersion: Int = context.resources.getInteger(R.integer.menu_configuration_version)

    private val _items = MutableStateFlow<ImmutableList<MenuItem>>(persistentListOf())
    val items: StateFlow<ImmutableList<MenuItem>> get() = _items

    /** Stays false without a connection listener, or until it first emits. */
    @Volatile
    private var isUserConnected = false

    private val _navigate = MutableLiveData<Event<MenuTarget>>()
    val navigate: LiveData<Event<MenuTarget>> get() = _navigate

    private val _showLogin = MutableLiveData<Event<Unit>>()
    val showLogin: LiveData<Event<Unit>> get() = _showLogin

    private val _askLogout = MutableLiveData<Event<Unit>>()
    val askLogout: LiveData<Event<Unit>> get() = _askLogout

    /** The title and text (string resources) of a category's message. */
    private val _showMessage = MutableLiveData<Event<Pair<Int?, Int?>>>()
    val showMessage: LiveData<Event<Pair<Int?, Int?>>> get() = _showMessage

    private val _openDeveloperSettings = MutableLiveData<Event<Unit>>()
    val openDeveloperSettings: LiveData<Event<Unit>> get() = _openDeveloperSettings

    /** The installed version name, shown under the grouped menu. */
    val appVersion: String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()

    /**
     * Null while the app talks to the production server; otherwise the environment's name (dev,
     * qa, preprod) or, for a typed address, the address itself.
     */
    val environmentName: String?
        get() {
            val resources = context.resources
            val stored = prefs.getString(PREF_SERVER_ADDRESS, null)
                ?: resources.getString(RepositoryCoreR.string.server_address_initial)
            if (stored == resources.getString(RepositoryCoreR.string.server_address_default)) return null
            return listOf(
                "preprod" to RepositoryCoreR.string.server_address_default_preprod,
                "qa" to RepositoryCoreR.string.server_address_default_qa,
                "dev" to RepositoryCoreR.string.server_address_default_dev,
            ).firstOrNull { (_, address) -> resources.getString(address) == stored }?.first ?: stored
        }

    init {
        listenToUserConnection?.invoke()
            ?.onEach { isUserConnected = it }
            ?.flowOn(dispatcherProvider.io)
            ?.launchIn(viewModelScope)

        viewModelScope.launch {
            val menu = if (menuVersion >= 2) getAccountForwardMenu(context, menuVersion) else getMenu(menuVersion)
            menu.flowOn(dispatcherProvider.computation)
                .catch { Timber.w(Exception("Menu could not be built", it)) }
                .collect { _items.value = it.toImmutableList() }
        }
    }

    fun onMenuItemClicked(item: MenuItem) {
        when (item) {
            is MenuItem.Card -> open(item.menuIdentifier, item.target)
            is MenuItem.Default -> open(item.menuIdentifier, item.target)
            is MenuItem.UserCard -> open(item.menuIdentifier, item.target)
            is MenuItem.UserHeader -> if (item.user == null) {
                open(MenuIdentifier.NOT_LOGGED_USER, MenuIdentifier.NOT_LOGGED_USER.getTarget(context, menuVersion, handler, null))
            } else {
                _askLogout.value = Event(Unit)
            }
            is MenuItem.CategoryHeader -> if (item.messageTitle != null || item.messageDescription != null) {
                _showMessage.value = Event(item.messageTitle to item.messageDescription)
            }
            // The header, the groups and the MaaS Pro rows (payment sources) open nothing here.
            is MenuItem.Header, is MenuItem.CardGroup, is MenuItem.CardSecondary,
            is MenuItem.SourceOfPayment, is MenuItem.CardWithButton -> Unit
        }
    }

    private fun open(identifier: MenuIdentifier, target: MenuTarget) {
        if (Authentication in identifier.linkedFeatures() && !isUserConnected) {
            _showLogin.value = Event(Unit)
            return
        }
        if (target.action != MenuTarget.Action.CONTACT) {
            target.tag?.let { tag ->
                tagManager.track {
                    mixpanel(tag) { setExtras(target.tagProperties) }
                    batch(tag)
                }
            }
        }
        _navigate.value = Event(target)
    }

    fun onDeveloperBadgeClicked() {
        _openDeveloperSettings.value = Event(Unit)
    }

    /** The menu came on screen: refresh what may have changed meanwhile. */
    fun onMenuShown() {
        if (menuVersion >= 2) getAccountForwardMenu.reloadSops()
        getUnreadNotificationCount?.invoke(true)
            ?.take(1)
            ?.catch { Timber.w(Exception("Unread notification count not refreshed", it)) }
            ?.launchIn(viewModelScope)
    }

    /** Signs the user out on this device: tokens, then the stored user. */
    fun logout() {
        viewModelScope.launch {
            withContext(dispatcherProvider.io) {
                runCatching { removeAuthTokens() }.onFailure { Timber.w(Exception("Logout: tokens not removed", it)) }
                removeUser?.invoke()
            }
        }
    }
}
