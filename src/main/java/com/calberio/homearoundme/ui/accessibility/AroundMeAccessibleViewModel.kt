/*
 * Finds stop areas near the device and turns each one within MAX_DISTANCE into an accessible list
 * item carrying its next departures. Creating the view model starts the chain: getProximity reads
 * the location and queries stop areas, then getNextDepartures filters them and waits for
 * loadSchedulesFromAPI on each one, which appends to the shared stopAreaList. Observers get the
 * finished list through stopAreas, a loading flag, and a one-shot emptyArea event when nothing is
 * found or the request fails.
 */
package com.calberio.homearoundme.ui.accessibility

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calberio.core.util.coroutines.task
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.homearoundme.domain.GetFilteredStopAreaUseCase
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.`is`.android.views.schedules.nextdeparturesv2.model.factory.NextDepartureAdapterItemFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent

class AroundMeAccessibleViewModel(
    private val getItems: GetFilteredStopAreaUseCase,
    private val locationClient: FusedLocationClient,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel(), KoinComponent {

    private val _stopAreas = MutableLiveData<List<AroundMeAccessibleItem>>()
    val stopAreas: LiveData<List<AroundMeAccessibleItem>>
        get() = _stopAreas

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _emptyArea = MutableLiveData<Event<Unit>>()
    val emptyArea: LiveData<Event<Unit>>
        get() = _emptyArea

    /**
     * Filled by loadSchedulesFromAPI and replaced at the start of each getNextDepartures run; this
     * same instance is what gets posted to stopAreas.
     */
    private var stopAreaList = mutableListOf<AroundMeAccessibleItem>()

    private val nextDepartureAdapterItemFactory = NextDepartureAdapterItemFactory()

    /**
     * Loading begins as soon as the view model is created, so the view does not need to trigger
     * it.
     */
    init {
        getProximity()
    }

    private fun getProximity() {
        // Set on the calling thread before the request starts, so the view shows progress at once.
        _loading.value = true

        viewModelScope.task<List<StopArea>> {
            request {
                val location = locationClient.getLastOrNetworkPosition()
                getItems(GetFilteredStopAreaUseCase.Input(location))
            }
            success {
                // An empty result skips departure loading, clears loading and fires emptyArea; the
                // error branch below does the same.
                if (it.isNotEmpty())
                    getNextDepartures(it)
                else {
                    _loading.value = false
                    _emptyArea.value = Event(Unit)
                }
            }
            error {
                _loading.value = false
                _emptyArea.value = Event(Unit)
            }
        }
    }

    private fun getNextDepartures(list: List<StopArea>) {
        viewModelScope.launch {
            stopAreaList = mutableListOf()

            withContext(Dispatchers.IO) {
                // Distance is truncated by toInt before the comparison: 30.9 becomes 30 and is
                // kept, while 31.2 becomes 31 and is skipped.
                list.forEach { stopArea ->
                    if (stopArea.distance.toInt() <= MAX_DISTANCE) {
                        // join waits for each stop's load before the next one starts, so items are
                        // appended in input order and all are present before the list is posted.
                        loadSchedulesFromAPI(stopArea).join()
                    }
                }
            }

            // After withContext returns, this code runs on the launching context again, so loading
            // is set directly while the list goes through postValue.
            _loading.value = false
            _stopAreas.postValue(stopAreaList)
            if (stopAreaList.isEmpty()) _emptyArea.value = Event(Unit)
        }
    }

    private fun loadSchedulesFromAPI(stopArea: StopArea) =
        viewModelScope.launch(coroutinesDispatcherProvider.io) {
            // Builds departure rows from the stop's schedules; a null schedule result becomes an
            // empty list, and no associated lines or disruption state are supplied.
            val nextDepartures =
                nextDepartureAdapterItemFactory.buildWithoutIndividualHandicapIcon(
                    fullScheduleModel = defaultRequest(stopArea).data().orEmpty(),
                    attributionResolver = { currentSchedule ->
                        getAttribution(
                            servedStopVisits = currentSchedule.servedStopVisits.orEmpty(),
                            serviceInformation = currentSchedule.serviceInformation,
                            resource = currentSchedule.resource
                        )
                    },
                    displayInformationsResolver = { currentSchedule ->
                        getStatusText(serviceInformation = currentSchedule.serviceInformation)
                            .asInterop()
                    },
                    associatedLines = arrayListOf(),
                    stopAreaWithoutSchedule = null,
                    isInDisruption = { null }
                )

            stopAreaList.add(
                AroundMeAccessibleItem.StopArea(
                    stopArea = stopArea,
                    nextDepartures = nextDepartures.orEmpty()
                )
            )
        }

    companion object {
        /**
         * Compared against StopArea.distance after truncation, so it uses the same unit as that
         * field.
         */
        const val MAX_DISTANCE = 30
    }
}
