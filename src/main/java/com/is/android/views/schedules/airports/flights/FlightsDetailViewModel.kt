/*
 * State of the flights screen of one airport: its departures and arrivals (filled by
 * FlightsDetailSchedulesUpdate from each fetch), the list shown (departures first), a one-shot
 * loading flag around each fetch and a one-shot error when a fetch fails. refreshSchedules asks
 * again for the airport last asked; before any airport it does nothing.
 */
package com.`is`.android.views.schedules.airports.flights

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.sdk.result.Event
import com.`is`.android.data.schedules.model.FlightSchedule
import com.`is`.android.domain.usecases.GetFlightSchedulesUseCase
import kotlinx.coroutines.launch

class FlightsDetailViewModel(private val getFlightSchedulesUseCase: GetFlightSchedulesUseCase) : ViewModel() {

    internal val _departuresList = MutableLiveData<List<FlightSchedule.Departure>>()
    val departuresList: LiveData<List<FlightSchedule.Departure>> = _departuresList

    internal val _arrivalsList = MutableLiveData<List<FlightSchedule.Arrival>>()
    val arrivalsList: LiveData<List<FlightSchedule.Arrival>> = _arrivalsList

    internal val _onError = MutableLiveData<Event<Unit>>()
    val onError: LiveData<Event<Unit>> = _onError

    private val _onLoading = MutableLiveData<Event<Boolean>>()
    val onLoading: LiveData<Event<Boolean>> = _onLoading

    private val _selectedMode = MutableLiveData(Event(FlightMode.DEPARTURE))
    val selectedMode: LiveData<Event<FlightMode>> = _selectedMode

    var currentFlightMode: FlightMode = FlightMode.DEPARTURE
        private set

    private var airportId: String? = null

    fun selectMode(mode: FlightMode) {
        currentFlightMode = mode
        _selectedMode.value = Event(mode)
    }

    fun getSchedulesFor(airportId: String) {
        this.airportId = airportId
        viewModelScope.launch {
            _onLoading.value = Event(true)
            FlightsDetailSchedulesUpdate(getFlightSchedulesUseCase(airportId), this@FlightsDetailViewModel).invokeSuspend()
            _onLoading.value = Event(false)
        }
    }

    fun refreshSchedules() {
        airportId?.let(::getSchedulesFor)
    }
}
