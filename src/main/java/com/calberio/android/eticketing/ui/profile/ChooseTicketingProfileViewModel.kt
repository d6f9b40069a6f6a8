/*
 * Fetches the ticketing profiles a user can pick and saves the chosen one. The inherited status
 * hook triggers the fetch when the ticketing service is up and reports it down otherwise. Results
 * land in a single StateFlow of immutable state snapshots. A successful save is signalled once
 * through a LiveData event.
 */
package com.calberio.android.eticketing.ui.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.domain.profile.ChooseNewProfileUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.Event
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChooseTicketingProfileViewModel(
    private val getProfiles: GetTicketingProfileListUseCase,
    private val saveProfile: ChooseNewProfileUseCase,
    stateDelegate: TicketingStateDelegate
) : TicketingBaseViewModel(stateDelegate) {
    
    /**
     * Every update builds a whole new snapshot rather than copying, so any field not passed falls
     * back to its default. For example, starting a load empties the profile list, and an error
     * leaves the list empty.
     */
    private val _state = MutableStateFlow(ChooseTicketingProfileState())
    val state: StateFlow<ChooseTicketingProfileState> = _state.asStateFlow()
    /**
     * Wrapping Unit in Event lets observers consume each successful save a single time. postValue
     * is used because the update is made from inside a coroutine.
     */
    val profileSelected = MutableLiveData<Event<Unit>>()

    init {
        initBase()
    }

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        // A null service status is handled the same as a service that is down.
        if (eticketStatus?.isUp == true) {
            loadProfiles()
        } else {
            // Tells the base class whether profiles are already loaded, so it can report the
            // outage differently in that case.
            setServiceDown(_state.value.profiles.isNotEmpty())
        }
    }

    fun loadProfiles(refreshing: Boolean = false) {
        viewModelScope.launch {
            // The loading flag is computed from the previous snapshot before it is replaced. A
            // first, non-refresh load with no profiles gives loading=true. Once profiles exist, or
            // when refreshing, loading stays false.
            _state.value = ChooseTicketingProfileState(loading = !refreshing && _state.value.profiles.isEmpty(), refreshing = refreshing)
            val result = getProfiles()
            when (result) {
                is Result.Success -> _state.value =
                    ChooseTicketingProfileState(
                        loading = false,
                        refreshing = false,
                        profiles = result.data.toImmutableList()
                    )
                is Result.Error -> {
                    // The retry lambda calls loadProfiles with its default, so a retry is never
                    // treated as a refresh.
                    result.processServerError(
                        { loadProfiles() },
                        { message ->
                            _state.value = ChooseTicketingProfileState(
                                loading = false,
                                refreshing = false,
                                error = message
                            )
                        }
                    )
                }
            }
        }
    }

    fun saveCurrentSelectedProfile(id: Long) {
        // An id missing from the current list does nothing. If ids repeat, the first match is
        // saved.
        _state.value.profiles.firstOrNull { it.id == id }?.let { profile ->
            viewModelScope.launch {
                when (val result = saveProfile(profile)) {
                    is Result.Success -> profileSelected.postValue(Event(Unit))
                    is Result.Error -> {
                        result.processServerError(
                            { saveCurrentSelectedProfile(id) },
                            { message ->
                                _state.value = ChooseTicketingProfileState(
                                    loading = false,
                                    refreshing = false,
                                    profiles = _state.value.profiles,
                                    error = message
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    data class ChooseTicketingProfileState(
        val loading: Boolean = false,
        val refreshing: Boolean = false,
        val profiles: ImmutableList<TicketingProfileChooseItem> = persistentListOf(),
        val error: EticketMessage? = null,
    )
}
