/*
 * Loads journey results for one itinerary tab and exposes them to the UI as LiveData. The init
 * block subscribes to the journey use case: a null emission shows loading, a success yields either
 * the journey list or an error event, and a failure yields a network or no-result message. Each
 * success or failure also stops a performance trace named after the itinerary mode and
 * environment. Results with no route or with section errors are also tracked as analytics events
 * for their tab. seeRoadMap and seeAdDetails look up one journey by id off the main thread and
 * post it, or post a generic error when the lookup returns null.
 */
package com.calberio.route.ui.result

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.data.actions.ActionInterop
import com.calberio.core.util.getStringByEnv
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.type.StringResource
import com.calberio.performance.Performance
import com.calberio.repository.journey.data.model.RoadmapJourneyItem
import com.calberio.route.data.journey.model.JourneyItem
import com.calberio.route.data.journey.model.JourneySetMetadata
import com.calberio.route.domain.GetJourneyUseCase
import com.calberio.route.domain.StartRoadMapUseCase
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ResultViewModel(
    val tagManager: SDKTagManager,
    private var itineraryType: RouteTabs.Itinerary,
    private val appNetworkManager: AppNetworkManager,
    private val performance: Performance?,
    private val appContext: Context,
    val actionInterop: ActionInterop?,
) : ViewModel(), KoinComponent {

    /**
     * Both use cases come from Koin through lazy injection, so they are resolved on first use,
     * which happens inside init.
     */
    private val getJourneys: GetJourneyUseCase by inject()
    private val startRoadMapUseCase: StartRoadMapUseCase by inject()

    // Journey

    private val _list = MutableLiveData<List<JourneyItem>>()
    val list: LiveData<List<JourneyItem>>
        get() = _list

    private val _journeyMetadata = MutableLiveData<JourneySetMetadata?>(null)
    val journeyMetadata: LiveData<JourneySetMetadata?>
        get() = _journeyMetadata

    // Roadmap

    private val _startRoadMap = MutableLiveData<Event<RoadmapJourneyItem>>()
    val startRoadMap: LiveData<Event<RoadmapJourneyItem>>
        get() = _startRoadMap

    private val _startAdDetails = MutableLiveData<Event<RoadmapJourneyItem>>()
    val startAdDetails: LiveData<Event<RoadmapJourneyItem>>
        get() = _startAdDetails

    // Loading

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    /**
     * Set to true only when loading fails with a NetworkCallException, alongside the no-connection
     * error.
     */
    var showRefreshButton = MutableLiveData<Event<Boolean>>()

    // Error

    private val _errorEvent = MutableLiveData<Event<Pair<Int, StringResource>>>()
    /**
     * Each error pairs a drawable resource id with the message to show beside it.
     */
    val errorEvent: LiveData<Event<Pair<Int, StringResource>>>
        get() = _errorEvent

    /**
     * env value: "dev", "qa", "preprod", "prod"
     */
    private val env: String by lazy {
        getStringByEnv(
            appContext,
            dev = "dev",
            qa = "qa",
            preprod = "preprod",
            prod = "prod",
        )
    }

    /**
     * Runs on the IO dispatcher so the trace call stays off the main thread. It does nothing when
     * performance is null.
     */
    private fun stopTrace(traceName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            performance?.stopTrace(traceName)
        }
    }

    init {
        // flowOn(IO) covers the use case upstream. The later flowOn(Main) makes onEach run on the
        // main thread, which the direct .value assignments below require.
        getJourneys(itineraryType.name).flowOn(Dispatchers.IO)
            .onEach { flow ->
                when (flow) {
                    is com.calberio.core.utilities.result.Result.Success -> {
                        val data = flow.data
                        _isLoading.value = false
                        val journeyItems = data.journeyItems
                        val filterIsInstance = journeyItems.filterIsInstance<JourneyItem.Result.Route>()
                        val itineraries = filterIsInstance
                        val sectionErrors = data.sectionErrors
                        // Shortest totalTime among Route items, for example 900 and 600 give 600.
                        // It is null when the result holds no Route item, and that counts as "no
                        // results" for tracking.
                        val duration = itineraries.minByOrNull { it.totalTime }?.totalTime?.let {
                            it.toInt()
                        }

                        // When section errors exist, the list is left unchanged. The first error's
                        // message is shown if it has one, otherwise the tab-dependent empty
                        // message.
                        if (sectionErrors.isNotEmpty()) {
                            sectionErrors.firstOrNull()?.message?.let {
                                _errorEvent.value =
                                    Event(com.calberio.core.R.drawable.ic_no_result to StringResource(it))
                            } ?: run {
                                _errorEvent.value =
                                    Event(com.calberio.core.R.drawable.ic_no_result to journeysEmptyMessage())
                            }
                        } else {
                            _list.value = data.journeyItems
                        }
                        // Any tab other than the three handled here sends no event.
                        if (duration == null || sectionErrors.isNotEmpty()) {
                            when (itineraryType) {
                                RouteTabs.Itinerary.TRANSPORT -> tagManager.track(Events.TRIP_NO_RESULTS_TC.value) {
                                    mixpanel { }
                                }

                                RouteTabs.Itinerary.BIKE -> tagManager.track(Events.TRIP_NO_RESULTS_BIKE.value) {
                                    mixpanel { }
                                }

                                RouteTabs.Itinerary.RIDESHARING -> tagManager.track(Events.TRIP_NO_RESULTS_RIDESHARING.value) {
                                    mixpanel { }
                                }

                                else -> {}
                            }
                        }
                        // Metadata is published on every success, whether or not errors were
                        // raised above.
                        _journeyMetadata.value = data.metadata
                        // The same trace name is stopped on the error path, so exactly one branch
                        // ends it per result.
                        stopTrace("journey_${itineraryType.mode}_${env}")
                    }

                    is Result.Error -> {
                        _isLoading.value = false
                        // Only a NetworkCallException gets the no-connection message and refresh
                        // button. Every other exception falls back to the empty-results message.
                        if (flow.exception is NetworkCallException) {
                            _errorEvent.value =
                                Event(com.calberio.core.R.drawable.ic_no_connection to StringResource(com.calberio.core.R.string.error_network_not_connected))
                            showRefreshButton.value = Event(true)
                        } else {
                            _errorEvent.value =
                                Event(com.calberio.core.R.drawable.ic_no_result to journeysEmptyMessage())
                        }
                        stopTrace("journey_${itineraryType.mode}_${env}")
                    }

                    // A null emission marks a request in progress. Both result branches reset the
                    // flag to false.
                    null -> _isLoading.value = true
                }
            }.flowOn(Dispatchers.Main).launchIn(viewModelScope)
    }

    /**
     * The message depends on how many itinerary tabs the network layout defines: 0 gives the
     * tabs-empty text, 1 gives the no-filters text, and 2 or more give the general no-journeys
     * text.
     */
    private fun journeysEmptyMessage(): StringResource {
        return if (appNetworkManager.network.layouts.itineraryTabs.isEmpty()) {
            StringResource(com.calberio.core.R.string.itinerary_tabs_empty)
        } else {
            if (appNetworkManager.network.layouts.itineraryTabs.size == 1) {
            StringResource(com.calberio.core.R.string.trip_results_no_journeys_no_filters_text)
        } else {
            StringResource(com.calberio.core.R.string.trip_results_no_journeys_text)
        }
        }
    }

    /**
     * Runs on IO, so results go out with postValue rather than .value. A null item from the use
     * case becomes a generic error.
     */
    fun seeRoadMap(id: String) = viewModelScope.launch(Dispatchers.IO) {
        startRoadMapUseCase.invoke(itineraryType.name, id)?.let { item ->
            Timber.d(item.toString())
            _startRoadMap.postValue(Event(item))
        } ?: run {
            _errorEvent.postValue(Event(com.calberio.core.R.drawable.ic_no_result to StringResource(com.calberio.core.R.string.error_generic)))
        }
    }

    /**
     * Same lookup as seeRoadMap with the same error fallback, but a found item is delivered
     * through startAdDetails instead.
     */
    fun seeAdDetails(id: String) = viewModelScope.launch(Dispatchers.IO) {
        startRoadMapUseCase.invoke(itineraryType.name, id)?.let { item ->
            Timber.d(item.toString())
            _startAdDetails.postValue(Event(item))
        } ?: run {
            _errorEvent.postValue(Event(com.calberio.core.R.drawable.ic_no_result to StringResource(com.calberio.core.R.string.error_generic)))
        }
    }
}
