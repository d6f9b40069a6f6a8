/*
 * Loads one configured kind of disruption board, splits its items into current and future lists in
 * a single observable state, and can mark the current ones as seen. callDisruptions picks the use
 * case from disruptionsType and publishes the loading flag. It then publishes either the two lists
 * or an error image and title pair. On success, markActiveDisruptionsAsSeen starts a second
 * coroutine that takes each unseen current item in turn, reads its status, and writes it back with
 * seen set to true. Mode switching and line tagging only change selectedMode or send analytics
 * events, apart from any load.
 */
package com.`is`.android.views.disruptions.boards.v2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.`is`.android.sharedextensions.toDateFromIso8601Expanded
import com.calberio.instantbase.model.line.Line
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.disruptions.boards.v2.BoardV2UseCase
import com.`is`.android.domain.disruptions.boards.v2.BoardWithAreaUseCase
import com.`is`.android.domain.disruptions.boards.v2.BoardsLinesV2UseCase
import com.`is`.android.domain.disruptions.boards.v2.BoardsSubnetworksV2UseCase
import com.`is`.android.views.disruptions.boards.DisruptionsMode
import com.`is`.android.views.disruptions.boards.DisruptionsType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * disruptionsType must be the exact name of a DisruptionsType constant because it is parsed on
 * every load. markNotificationsAsReadWhenSeen alone decides whether the seen-marking step runs.
 */
class DisruptionsBoardsV2ViewModel(
    private val sdkTagManager: SDKTagManager,
    private val disruptionsType: String,
    private val getBoard: BoardV2UseCase,
    private val getBoardsSubnetworks: BoardsSubnetworksV2UseCase,
    private val getBoardsLines: BoardsLinesV2UseCase,
    private val getBoardsWithAreas: BoardWithAreaUseCase,
    private val dispatcher: CoroutinesDispatcherProvider,
    private val disruptionRepository: DisruptionRepository,
    private val markNotificationsAsReadWhenSeen: Boolean,
    ) : ViewModel() {


    /**
     * Every write goes through update, so coroutines replace the whole state atomically, while
     * outside readers only get the read-only StateFlow.
     */
    private val _state = MutableStateFlow(DisruptionsBoardState())
    val state: StateFlow<DisruptionsBoardState>
        get() = _state

    /**
     * Each call starts a new load with no deduplication, so two quick calls run two requests and
     * whichever finishes last sets the lists.
     */
    fun getDisruptions(firstLoad: Boolean = false) {
        callDisruptions()
    }

    private fun callDisruptions() {
        viewModelScope.launch(Dispatchers.IO) {

            // Clearing error here hides a previous error screen while a retry runs; current and
            // futures keep their old contents until a success replaces them.
            _state.update { it.copy(loading = true, error = null) }

            // valueOf throws IllegalArgumentException when disruptionsType matches no constant
            // name, which ends this coroutine before either result branch runs.
            when (val call = when (DisruptionsType.valueOf(disruptionsType)) {
                DisruptionsType.BOARD -> getBoard.invoke(dispatcher)
                DisruptionsType.BOARDS_SUBNETWORKS -> getBoardsSubnetworks.invoke(dispatcher)
                // Both lines variants share one use case and differ only in the integer passed
                // after the dispatcher.
                DisruptionsType.BOARDS_LINES -> getBoardsLines.invoke(dispatcher, 0)
                DisruptionsType.BOARDS_LINES_DISRUPTIONS_ONLY -> getBoardsLines.invoke(dispatcher, 1)
                DisruptionsType.BOARDS_AREAS -> getBoardsWithAreas.invoke(dispatcher)
            }) {
                is Result.Success -> {
                    // Each item lands in exactly one list according to isCurrent(); for example [A
                    // current, B future, C current] gives current [A, C] and futures [B].
                    val boardDisruptionItems = call.data
                    _state.update { state ->
                        state.copy(
                            loading = false,
                            current = boardDisruptionItems.filter { it.isCurrent() },
                            futures = boardDisruptionItems.filter { !it.isCurrent() },
                        )

                    }

                    // Only current items are offered for seen-marking; future items are never
                    // marked here.
                    markActiveDisruptionsAsSeen(call.data.filter { it.isCurrent() })
                }

                is Result.Error -> {
                    // NetworkCallException selects the no-connection image and message; any other
                    // exception gets the generic no-result pair.
                    val disruptionError = if (call.exception is NetworkCallException) {
                        DisruptionsBoardState.DisruptionError(
                            imgRes = R.drawable.ic_no_connection,
                            titleRes = R.string.error_network_not_connected,
                        )
                    } else {
                        DisruptionsBoardState.DisruptionError(
                            imgRes = R.drawable.ic_no_result,
                            titleRes = R.string.error_generic,
                        )
                    }
                    // The earlier lists are left in place, so a failed refresh still holds the
                    // last successful data next to the error.
                    _state.update {
                        it.copy(
                            loading = false,
                            error = disruptionError,
                        )
                    }
                }
            }
        }
    }

    /**
     * Changes the selected disruptions mode and tags the matching event.
     *
     * @param mode The new [DisruptionsMode] to set. If the provided mode is the same as the
     * current `selectedMode`, this function takes no action.
     */
    fun changeDisruptionsMode(mode: DisruptionsMode) {
        if (state.value.selectedMode == mode) return

        _state.update {
            it.copy(
                selectedMode = mode,
            )
        }

        // Every mode other than CURRENT is tagged with the soon event.
        val event: Events = if (mode == DisruptionsMode.CURRENT) {
            Events.TRAFFIC_NOW
        } else {
            Events.TRAFFIC_SOON
        }

        sdkTagManager.track(event.value) {
            mixpanel { /* Empty because nothing to send apart from the event's name */ }
            batch { /* Empty because nothing to send apart from the event's name */ }
        }
    }

    /**
     * Called only after the success state is published, so nothing here changes what the board
     * shows.
     */
    private fun markActiveDisruptionsAsSeen(disruptions: List<BoardDisruptionItem>) {

        if (!markNotificationsAsReadWhenSeen) return

        // Runs on the viewModelScope default dispatcher and moves to IO only for repository calls;
        // items are handled one after another, not in parallel.
        viewModelScope.launch {
            disruptions
                .filter { !it.seen }
                .onEach { boardDisruptionItem ->

                    val disruptionId = boardDisruptionItem.id
                    // The end of the disruption's validity is what the seen mark keeps (the mark is
                    // dropped once it has passed). A null id or end skips only this item through
                    // return@onEach, so later unseen items in the list are still marked.
                    val endsAt = disruptionId?.let {
                        when (boardDisruptionItem) {
                            is BoardDisruptionItem.Line -> boardDisruptionItem.disruption.disruption?.endValidity
                            is BoardDisruptionItem.Bus -> boardDisruptionItem.disruption?.endValidity
                            else -> null
                        }
                    }?.toDateFromIso8601Expanded() ?: return@onEach

                    // Marks only this one disruption, with the end date just read for the same id.
                    withContext(Dispatchers.IO) {
                        disruptionRepository.markDisruptionAsSeen(disruptionId, endsAt)
                    }

                }
        }
    }

    /**
     * Sends the line's sname and mode as extras under the traffic event.
     */
    fun tagLine(line: Line) {
        sdkTagManager.track(Events.TRAFIC.value) {
            // The extras lambda is built once and passed to both the mixpanel and batch builders,
            // so both receive the same extras.
            val extras: ExtrasBuilder.() -> Unit = {
                extra(Events.LINE.value to line.sname)
                extra(Events.LINE_CATEGORIE.value to line.mode)
            }
            mixpanel { extras(extras) }
            batch { extras(extras) }
        }
    }

    /**
     * Starts in current mode, not loading, with no error and empty lists until the first load
     * completes.
     */
    data class DisruptionsBoardState(
        val selectedMode: DisruptionsMode = DisruptionsMode.CURRENT,
        val loading: Boolean = false,
        val error: DisruptionError? = null,
        val current: List<BoardDisruptionItem> = emptyList(),
        val futures: List<BoardDisruptionItem> = emptyList(),
    ) {

        /**
         * Holds resource ids only; the view must resolve them into a drawable and a string.
         */
        data class DisruptionError(
            @DrawableRes
            val imgRes: Int,
            @StringRes
            val titleRes: Int,
        )
    }
}
