/*
 * Holds the choice of the ticketing sub-network whose catalogue is shown: the sub-networks the
 * service offers and the chosen one (kept in the preferences).
 */
package com.calberio.android.eticketing.ui.subnetwork

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.data.SubNetworkResponse
import com.calberio.android.eticketing.domain.GetSubNetworksUseCase
import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The selection is read from the preferences and written back to them on select. The list of
 * sub-networks always comes from the use case.
 */
class SubNetworkViewModel(
    private val getSubNetworks: GetSubNetworksUseCase,
    private val preferences: SharedPreferences,
) : ViewModel() {

    data class SubNetworkState(
        val loading: Boolean = false,
        val error: Boolean = false,
        val subNetworks: List<SubNetworkResponse> = emptyList(),
        val selectedId: String? = null,
    )

    /**
     * Starting from the stored id lets the chosen sub-network show before the list has loaded.
     */
    private val _state = MutableStateFlow(SubNetworkState(selectedId = preferences.getString(PREF_SUB_NETWORK, null)))
    val state: StateFlow<SubNetworkState> = _state.asStateFlow()

    /**
     * Loading starts as soon as the view model exists. load can be called again, for example after
     * an error.
     */
    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // The previous error flag is cleared when a new request starts.
            _state.value = _state.value.copy(loading = true, error = false)
            // The state is read again after the call returns, so a select made during loading is
            // kept. On error the previous list stays, and a stored id is kept even when the new
            // list lacks it.
            _state.value = when (val result = getSubNetworks()) {
                is Result.Success -> _state.value.copy(loading = false, subNetworks = result.data)
                is Result.Error -> _state.value.copy(loading = false, error = true)
            }
        }
    }

    fun select(subNetworkId: String) {
        // The id is saved without being checked against the loaded list.
        preferences.edit { putString(PREF_SUB_NETWORK, subNetworkId) }
        _state.value = _state.value.copy(selectedId = subNetworkId)
    }

    companion object {
        const val PREF_SUB_NETWORK = "ETICKETING_SUB_NETWORK"
    }
}
