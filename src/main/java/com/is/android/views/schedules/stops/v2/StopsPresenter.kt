/*
 * Loads stop areas for a context type through the stop area manager and reports loading, results,
 * empty results and errors to an attached IStopsView. attachView must be called before init or
 * filter, because stopsView is lateinit and every path writes to it. Each request cancels the
 * previous search job, waits 300 ms on a background dispatcher and queries with the latest
 * lastApiQuerySent. It then switches to the main thread to report. A result is dropped when
 * doesLastSearchIsCurrentOne returns true for its query. Network failures get a no-connection
 * image and text; other failures get the configured error pair.
 */
package com.`is`.android.views.schedules.stops.v2

import android.content.Context
import android.os.Handler
import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.log.Timber
import com.`is`.android.Contents
import com.`is`.android.tools.Tools
import com.`is`.android.views.schedules.base.ISchedulesPresenter
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StopsPresenter(private val contextType: String, private val searchEnabled: Boolean? = false, private val context: Context) : ISchedulesPresenter<IStopsView, StopArea> {

    /**
     * Only one request is kept alive at a time; a new call cancels this job before launching the
     * next.
     */
    private var searchJob: Job? = null

    override val debouncer: Handler by lazy { Handler() }

    private lateinit var stopsView: IStopsView
    var errorImage = R.drawable.ic_mode_train
    var errorText = R.string.schedules_train_error_text
    /**
     * Background scope for API calls; UI updates are moved to Dispatchers.Main inside the launched
     * job.
     */
    private var scope = CoroutineScope(Dispatchers.Default)
    override var lastApiQuerySent: String? = null

    /**
     * Number of items requested per API call, read from resources once at construction.
     */
    private val nbOfItems = context.resources.getInteger(com.`is`.android.R.integer.schedules_number_of_items)

    override fun attachView(view: IStopsView) {
        stopsView = view
        if (searchEnabled == true) {
            stopsView.showEmptySearch()
        }
    }

    override fun init() {
        // The fetch starts before errorImage and errorText are set below. This ordering holds
        // because those values are only read when an error arrives after the 300 ms delay.
        getStopsFromAPI()
        when (contextType) {
            "TER_SCHEDULES_STOPAREAS_V1" -> {
                errorImage = R.drawable.ic_mode_train
                errorText = R.string.schedules_train_error_text
            }
        }
    }

    override fun filter(search: String?) {
        if (searchEnabled == true) {
            getStopsFromAPI(search)
        }
    }

    private fun getStopsFromAPI(searchConstraint: String? = null) {
        // Stored before the blank check, so a later result can be compared with the newest query.
        lastApiQuerySent = searchConstraint
        searchConstraint?.let {
            // A blank search shows the empty-search state and sends no request, while a null
            // constraint, as from init, still fetches.
            if (it.isBlank()) {
                searchJob?.cancel()
                stopsView.showEmptySearch()
                return
            }
        }
        stopsView.showLoading()


        // Clears any callbacks or messages pending on the debouncer handler.
        debouncer.removeCallbacksAndMessages(null)
        searchJob?.cancel()
        searchJob = scope.launch {
            delay(300L) // debounce 300ms
            val stopAreaManager = Contents.get().stopAreaManager
            // Read after the delay, so if lastApiQuerySent changed in the meantime, the newer
            // value is sent.
            val query = lastApiQuerySent
            val result = stopAreaManager.callStopAreas(contextType, query, Tools.scholar(context), nbOfItems)
            when (result) {
                is Result.Success -> {
                    Timber.i("Stop areas fetched from API for $query")
                    // Forcing to the Main thread to update the UI
                    withContext(Dispatchers.Main) {
                        onAPISuccess(result.data.items, query)
                    }
                }
                is Result.Error -> {
                    Timber.w(result.exception)
                    withContext(Dispatchers.Main) {
                        // The exception's cause decides the message: an unknown host, socket
                        // timeout or socket error maps to the no-connection image and text.
                        when (result.exception.cause) {
                            is UnknownHostException, is SocketTimeoutException, is SocketException -> {
                                onAPIError(errorImageRes = R.drawable.ic_no_connection, errorTextRes = R.string.error_network_not_connected, searchConstraint = query)
                            }
                            else -> {
                                onAPIError(errorImageRes = errorImage, errorTextRes = errorText, searchConstraint = query)
                            }
                        }
                    }

                }
            }
        }
    }

    override fun onAPISuccess(resultItems: List<StopArea>?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return
        if (!resultItems.isNullOrEmpty()) {
            stopsView.showStopAreas(resultItems)
        } else {
            stopsView.showEmptySearchResults()
        }
    }

    override fun onAPIError(errorImageRes: Int?, errorTextRes: Int?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return
        stopsView.showError(errorImageRes, errorTextRes)
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onStart() {
    }
}
