/*
 * Loads the disruption boards for one disruption type and publishes them as two LiveData lists,
 * one of current and one of future disruptions. It also tracks which tab is selected and reports
 * loading and errors. A caller starts a load with getDisruptions, which runs the board use case
 * through the task helper. On success both lists are published, and then the current ones may be
 * marked as seen. Tab changes update selectedMode and send one analytics event per real change.
 */
package com.`is`.android.views.disruptions.boards

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.R
import com.calberio.core.util.coroutines.task
import com.calberio.model.core.data.type.StringResource
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.domain.disruptions.boards.BoardUseCase
import com.`is`.android.domain.disruptions.boards.BoardsLinesUseCase
import com.`is`.android.domain.disruptions.boards.BoardsSubnetworksUseCase
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import kotlinx.coroutines.launch

class DisruptionsBoardsViewModel(
    val sdkTagManager: SDKTagManager,
    private val disruptionsType: String,
    private val getBoard: BoardUseCase,
    private val getBoardsSubnetworks: BoardsSubnetworksUseCase,
    private val getBoardsLines: BoardsLinesUseCase,
    private val dispatcher: CoroutinesDispatcherProvider,
    private val disruptionRepository: DisruptionRepository,
    private val applicationContext: Context
) : ViewModel() {
    /**
     * Starts at CURRENT, which matches lastIndex starting at 0.
     */
    private var _selectedMode = MutableLiveData(DisruptionsMode.CURRENT)
    val selectedMode: LiveData<DisruptionsMode>
        get() = _selectedMode

    private var _currentsList = MutableLiveData<List<DisruptionsStatesAdapterInterface>>()
    val currentsList: LiveData<List<DisruptionsStatesAdapterInterface>>
        get() = _currentsList

    private var _futuresList = MutableLiveData<List<DisruptionsStatesAdapterInterface>>()
    val futuresList: LiveData<List<DisruptionsStatesAdapterInterface>>
        get() = _futuresList

    private var _onLoading = MutableLiveData<Boolean>()
    val onLoading: LiveData<Boolean>
        get() = _onLoading

    /**
     * Each failure is posted as a new Event that wraps the pair the task's error block receives.
     */
    private var _onError = MutableLiveData<Event<Pair<Int, StringResource>>>()
    val onError: LiveData<Event<Pair<Int, StringResource>>>
        get() = _onError


    fun getDisruptions(context: Context) {
        callDisruptions(context)
    }

    private fun callDisruptions(context: Context) {
        // _onLoading is handed to the task helper so it can report progress while the request
        // runs.
        viewModelScope.task(onLoading = _onLoading) {
            request { getBoard(context, disruptionsType) }
            success { boards ->
                _currentsList.value = boards.first
                _futuresList.value = boards.second
                // Only the current disruptions are marked, and only after both lists have been
                // published.
                markActiveDisruptionsAsSeen(boards.first)
            }
            error { _onError.value = Event(it) }
        }
    }

    /**
     * Because this starts at 0, choosing tab 0 first does nothing and sends no tracking event.
     */
    private var lastIndex = 0

    // Tab index 0 shows current disruptions, 1 upcoming ones; anything else falls back to current
    fun changeDisruptionsMode(index: Int) {
        if (lastIndex != index) {
            lastIndex = index
            _selectedMode.value = when (index) {
                0 -> DisruptionsMode.CURRENT
                1 -> DisruptionsMode.FUTURE
                else -> DisruptionsMode.CURRENT
            }

            // The event depends only on whether the index is 0, so index 2 gives CURRENT mode but
            // sends TRAFFIC_SOON.
            sdkTagManager.track(
                if (index == 0) Events.TRAFFIC_NOW.value else Events.TRAFFIC_SOON.value
            ) {
                mixpanel { }
                batch { }
            }
        }
    }

    /**
     * Falls back to CURRENT when the LiveData holds no value.
     */
    fun getCurrentDisruptionsMode() = selectedMode.value ?: DisruptionsMode.CURRENT

    // Only done when the app is configured to mark notifications as read once displayed
    private fun markActiveDisruptionsAsSeen(disruptions: List<DisruptionsStatesAdapterInterface>) {
        // The flag is read from application resources on every successful load.
        if (applicationContext.resources.getBoolean(R.bool.mark_notifications_as_read_when_seen)) {
            // The launch is not awaited, so the lists are shown without waiting for the
            // repository. It runs in viewModelScope and is cancelled if the ViewModel is cleared.
            viewModelScope.launch {
                disruptionRepository.markDisruptionsAsSeen(disruptions)
            }
        }
    }
}
