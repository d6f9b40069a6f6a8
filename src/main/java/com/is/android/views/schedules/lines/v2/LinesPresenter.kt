/*
 * Loads transport lines for the schedules screen and pushes loading, list, empty and error states
 * to an attached ILinesView. The entry points init, retry, filter and filterLinesByMode all go
 * through getLinesFromAPI. That method records the search text, shows loading, then either shows
 * the empty-search state or schedules a debounced request through GetAllLinesUseCase on the given
 * scope. getLinesFromLocalityAPI fetches lines directly and is not debounced. Both paths end in
 * onAPISuccess or onAPIError, which skip the view update when doesLastSearchIsCurrentOne returns
 * true for their search text.
 */
package com.`is`.android.views.schedules.lines.v2

import android.content.Context
import android.os.Handler
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrNull
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import com.`is`.android.tools.Tools
import com.`is`.android.views.schedules.base.ISchedulesPresenter
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.calberio.core.R as CoreR

class LinesPresenter(
    private val contextType: String?,
    private val searchEnabled: Boolean? = false,
    private val context: Context,
    private val scope: CoroutineScope,
    private val getAllLinesUseCase: GetAllLinesUseCase,
) : ISchedulesPresenter<ILinesView, Line> {

    /**
     * The no-argument Handler binds to the looper of the calling thread, and the lazy delegate
     * means this is the thread that first schedules a request.
     */
    override val debouncer: Handler by lazy { Handler() }

    /**
     * Set to the search text of every getLinesFromAPI call before the request is scheduled, and
     * reset to null by the locality path.
     */
    override var lastApiQuerySent: String? = null
    private var searchJob: Job? = null
    private val numberOfSchedules: Int = context.resources.getInteger(R.integer.schedules_number_of_items)

    /**
     * Set only by attachView, so attachView must run before init, retry, filter or either fetch,
     * or the lateinit access throws.
     */
    private lateinit var linesView: ILinesView

    private var currentModes: String? = null

    private val scholar = Tools.scholar(context)

    override fun attachView(view: ILinesView) {
        this.linesView = view
        // With search enabled the screen opens on the empty-search state before any request is
        // made.
        if (searchEnabled == true) {
            linesView.showEmptySearch()
        }
    }

    override fun onStop() {}

    override fun onStart() {}

    override fun init() {
        getLinesFromAPI(linesView.getSelectedModes())
    }

    fun retry() {
        // Keeps the selected modes and search-free query but passes refresh = true through to the
        // use case.
        getLinesFromAPI(linesView.getSelectedModes(), refresh = true)
    }

    fun filterLinesByMode(modes: List<Modes>) {
        // Changing modes always clears the search constraint.
        getLinesFromAPI(modes, null)
    }

    override fun filter(search: String?) {
        getLinesFromAPI(linesView.getSelectedModes(), search)
    }

    // Lines can only be searched when in-list search is enabled and the first selected mode is bus
    private fun isLineModeSearchableOnly(modes: Modes?): Boolean =
        context.resources.getBoolean(R.bool.schedules_search_in_list_enabled)
                && modes == Modes.BUS

    /**
     * A new call records its constraint and shows loading even when it then falls into the
     * empty-search branch.
     */
    private fun getLinesFromAPI(modes: List<Modes> = emptyList(), searchConstraint: String? = null, refresh: Boolean =
            false) {
        lastApiQuerySent = searchConstraint
        linesView.showLoading()

        // A request goes out unless the text is blank and the first mode is searchable-only. For
        // example, with in-list search enabled, BUS first and blank text, the empty-search state
        // is shown. With TRAM first and blank text, a request is sent.
        if (!searchConstraint.isNullOrBlank() || !isLineModeSearchableOnly(modes.firstOrNull())) {
            // The mode strings are joined with a pipe, so two modes become two values separated by
            // "|".
            currentModes = modes.joinToString("|") { it.mode }
            // Debounce: only the last request within the delay is sent
            debouncer.removeCallbacksAndMessages(null)
            // Because all pending callbacks are cleared first, calls made less than 300 ms apart
            // send only the last request.
            debouncer.postDelayed({ requestLines(modes, searchConstraint, refresh, scope) },
                300L)
        } else {
            linesView.showEmptySearch()
        }
    }


    private fun requestLines(modes: List<Modes>, searchConstraint: String?, refresh: Boolean = false, coroutineScope: CoroutineScope) {
        searchJob?.cancel()
        searchJob = coroutineScope.task {
            request { getAllLinesUseCase(modes, searchConstraint, refresh, contextType) }
            success { result -> onAPISuccess(result.getOrNull(), searchConstraint) }
            // Unknown-host, socket-timeout and socket exceptions show the no-connection error. Any
            // other failure shows the generic line error.
            error { throwable ->
                with(throwable.exception) {
                    when (this) {
                        is UnknownHostException, is SocketTimeoutException, is SocketException -> onAPIError(
                            CoreR.drawable.ic_no_connection,
                            CoreR.string.error_network_not_connected,
                            searchConstraint
                        )
                        else -> onAPIError(
                            R.drawable.ic_directions_bus_black_24dp,
                            CoreR.string.schedules_line_error_text,
                            searchConstraint
                        )
                    }
                }
            }
        }
    }

    /**
     * Bypasses the use case, and drops any pending or running request so it cannot complete after
     * this one.
     */
    fun getLinesFromLocalityAPI(localityId: String) {
        debouncer.removeCallbacksAndMessages(null)
        searchJob?.cancel()
        linesView.showLoading()
        lastApiQuerySent = null
        searchJob = scope.launch {

            runCatching { Contents.get().lineManager.getLinesAndDisruptionsFromLocality(localityId) }
                .onSuccess {
                    // A non-successful HTTP response gives the generic line error. A successful
                    // one with a null body reaches onAPISuccess as null and shows the
                    // empty-results state.
                    if (it.isSuccessful) {
                        onAPISuccess(it.body()?.lines, null)
                    } else {
                        onAPIError(
                            R.drawable.ic_directions_bus_black_24dp,
                            CoreR.string.schedules_line_error_text,
                            null)
                    }
                }
                .onFailure {
                    when (it) {
                        is UnknownHostException, is SocketTimeoutException, is SocketException -> onAPIError(
                            CoreR.drawable.ic_no_connection,
                            CoreR.string.error_network_not_connected,
                            null
                        )
                        else -> onAPIError(
                            R.drawable.ic_directions_bus_black_24dp,
                            CoreR.string.schedules_line_error_text,
                            null
                        )
                    }
                }

        }
    }

    override fun onAPISuccess(resultItems: List<Line>?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return

        // Both a null list and an empty list show the empty-results state.
        if (resultItems.isNullOrEmpty()) {
            linesView.showEmptySearchResults()
        } else {
            linesView.showLines(resultItems)
        }
    }

    override fun onAPIError(errorImageRes: Int?, errorTextRes: Int?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return

        linesView.showError(errorImageRes, errorTextRes)
    }

    override fun onPause() {}
}
