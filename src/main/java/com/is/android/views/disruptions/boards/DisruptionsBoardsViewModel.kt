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
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.NetworkCallException
import com.`is`.android.data.disruptions.boards.BoardsDisruptions
import com.`is`.android.sharedextensions.toDateFromIso8601Expanded
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesFlowAdapterItem
import java.io.IOException
import java.util.Date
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
        viewModelScope.task<Pair<List<DisruptionsStatesAdapterInterface>, List<DisruptionsStatesAdapterInterface>>>(onLoading = _onLoading) {
            request { boardOfType(context).let { it.currentWarningDisruptions to it.futureWarningDisruptions } }
            success { boards ->
                _currentsList.value = boards.first
                _futuresList.value = boards.second
                // Only the current disruptions are marked, and only after both lists have been
                // published.
                markActiveDisruptionsAsSeen(boards.first)
            }
            error { _onError.value = Event(it.exception.toErrorPair()) }
        }
    }

    /** The board of this view model's type (the light board for any other); an error result is thrown. */
    private suspend fun boardOfType(context: Context): BoardsDisruptions {
        val board = when (DisruptionsType.valueOf(disruptionsType)) {
            DisruptionsType.BOARDS_SUBNETWORKS -> getBoardsSubnetworks(dispatcher, context)
            DisruptionsType.BOARDS_LINES -> getBoardsLines(dispatcher, context, 0)
            DisruptionsType.BOARDS_LINES_DISRUPTIONS_ONLY -> getBoardsLines(dispatcher, context, 1)
            else -> getBoard(dispatcher, context)
        }
        return when (board) {
            is Result.Success -> board.data
            is Result.Error -> throw board.exception
        }
    }

    /** No answer at all gives the no-connection image and message, any other failure the generic ones. */
    private fun Throwable.toErrorPair(): Pair<Int, StringResource> =
        if (this is NetworkCallException || this is IOException) R.drawable.ic_no_connection to StringResource(R.string.error_network_not_connected)
        else R.drawable.ic_no_result to StringResource(R.string.error_generic)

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
    val currentDisruptionsMode get() = selectedMode.value ?: DisruptionsMode.CURRENT

    // Only done when the app is configured to mark notifications as read once displayed
    private fun markActiveDisruptionsAsSeen(disruptions: List<DisruptionsStatesAdapterInterface>) {
        // The flag is read from application resources on every successful load.
        if (applicationContext.resources.getBoolean(R.bool.mark_notifications_as_read_when_seen)) {
            // The launch is not awaited, so the lists are shown without waiting for the
            // repository. It runs in viewModelScope and is cancelled if the ViewModel is cleared.
            viewModelScope.launch {
                disruptionRepository.markDisruptionsAsAseen(disruptions.seenMarks())
            }
        }
    }

    /** The disruptions the rows show, each with the end of its validity (those without one are left out). */
    private fun List<DisruptionsStatesAdapterInterface>.seenMarks(): List<Pair<String, Date>> = flatMap { row ->
        when (row) {
            is DisruptionsStatesFavLineDisruptionsAdapterItem -> row.disruptions.orEmpty()
            is DisruptionsStatesLinesFlowAdapterItem -> row.lines.mapNotNull { it.disruption }
            else -> emptyList()
        }
    }.distinctBy { it.id }.mapNotNull { d -> d.endValidity?.toDateFromIso8601Expanded()?.let { d.id to it } }
}
