/*
 * Backs the user profile screen by exposing the current user and its profile cards, and by running
 * logout and account deletion. Cards arrive one at a time from a flow and are merged into a shared
 * working list. That list is kept sorted by order, and the whole list is posted again after each
 * card. Logout and deletion run as tasks that share the loading state and post failures as error
 * events. Feature checks read integer options from the current network.
 */
package com.calberio.authentication.ui.profile.display

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.calberio.authentication.domain.keycloak.GetSettingsUseCase
import com.calberio.authentication.domain.profile.DeleteAccountUseCase
import com.calberio.authentication.domain.profile.GetProfilesUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.authentication.ui.profile.ProfileCardDelegate
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.model.authentication.data.profile.ProfileCard
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

open class UserProfileViewModel(
    private val getNetworkManager: AppNetworkManager,
    private val getUser: GetUserUseCase,
    private val getSettings: GetSettingsUseCase,
    private val logOut: LogOutUserUseCase,
    private val deleteAccount: DeleteAccountUseCase,
    private val getAllProfiles: GetProfilesUseCase,
    private val delegates: List<ProfileCardDelegate>,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * These private mutable sources sit behind the read-only getters below, and their values are
     * posted, so they can be set from background threads.
     */
    private val _logOutEvent = MutableLiveData<Event<Unit>>()
    private val _showErrorEvent = MutableLiveData<Event<String>>()
    private val _accountDeletedEvent = MutableLiveData<Event<Unit>>()
    private val _profileCards = MutableLiveData<List<ProfileCard>>()
    /**
     * Holds the cards received so far in the current getProfileCards collection and is touched
     * only inside its callbacks.
     */
    private val profileCardsList = mutableListOf<ProfileCard>()
    private var profileCardsJob: Job? = null

    /**
     * Stays null until the settings call finishes, and also stays null if that call fails or has
     * no passwordUrl.
     */
    var keycloakPasswordUrl: String? = null
        private set

    init {
        viewModelScope.launch {
            keycloakPasswordUrl = getSettings().getOrNull()?.passwordUrl
        }
    }

    /**
     * Every read builds a new LiveData from the user flow and drops null users, so observers
     * should keep the instance they got.
     */
    val profile: LiveData<UserInfo.Default>
        get() = getUser().filterIsInstance<UserInfo.Default>().asLiveData(viewModelScope.coroutineContext)
    val logOutEvent: LiveData<Event<Unit>>
        get() = _logOutEvent
    val showErrorEvent: LiveData<Event<String>>
        get() = _showErrorEvent
    val accountDeletedEvent: LiveData<Event<Unit>>
        get() = _accountDeletedEvent
    val profileCards: LiveData<List<ProfileCard>>
        get() = _profileCards

    fun getProfileCards() {
        val previous = profileCardsJob
        profileCardsJob = getAllProfiles()
            .onStart {
                previous?.cancelAndJoin()
                // The working list is cleared when collection starts, so a repeated call rebuilds
                // the cards instead of appending to the old ones.
                profileCardsList.clear()
            }
            .onEach { profileCard ->
                // copies so observers receive new instances
                val newList = profileCardsList.map { it.profileCopy() }.toMutableList()
                newList.add(profileCard)

                // A single card needs no sort; cards arriving with order 2 and then 1 become [1,
                // 2] on the second arrival, and the next card builds on that list.
                if (newList.size > 1) {
                    newList.sortBy { it.order }
                }
                profileCardsList.clear()
                profileCardsList.addAll(newList)
                // This runs on the io dispatcher chosen by flowOn below, so the list must be
                // posted rather than set.
                _profileCards.postValue(newList)
            }
            .flowOn(dispatcherProvider.io)
            .launchIn(viewModelScope)
    }

    fun logout(onSuccess: () -> Unit) {
        viewModelScope.task(loading = _loading) {
            request { logOut() }
            success {
                _logOutEvent.postValue(Event(Unit))
                onSuccess()
            }
            error {
                _showErrorEvent.postValue(Event(it.localizedMessage))
            }
        }
    }

    fun delete() {
        viewModelScope.task(loading = _loading) {
            request { deleteAccount() }
            success {
                // After deletion succeeds, the user is logged out before observers learn the
                // account is gone.
                logOut()
                _accountDeletedEvent.postValue(Event(Unit))
            }
            error {
                _showErrorEvent.postValue(Event(it.localizedMessage))
            }
        }
    }

    /**
     * True only when DISABLE_WALLET is an integer option with value 0; if the option is missing or
     * has any other value, the result is false.
     */
    fun hasWallet(): Boolean {
        return getNetworkManager.network.options.any {
            it.id == "DISABLE_WALLET" && it is AppNetwork.Option.IntOption && it.value == 0
        }
    }

    /**
     * This check and the communities check use the same rule for their own option ids but need the
     * value 1.
     */
    fun hasLoyaltyPoints(): Boolean {
        return getNetworkManager.network.options.any {
            it.id == "ENABLE_LOYALTY_POINTS" && it is AppNetwork.Option.IntOption && it.value == 1
        }
    }

    fun hasCommunities(): Boolean {
        return getNetworkManager.network.options.any {
            it.id == "ENABLE_COMMUNITIES" && it is AppNetwork.Option.IntOption && it.value == 1
        }
    }

    /**
     * Flattens the delegates that each ProfileCardDelegate builds for this fragment into one list,
     * keeping the delegates' order.
     */
    fun getProfileDelegates(fragment: NavigationFragment): List<AdapterDelegate<List<ProfileCard>>> =
        delegates.map { it.getCustomDelegates(fragment) }.flatten()
}
