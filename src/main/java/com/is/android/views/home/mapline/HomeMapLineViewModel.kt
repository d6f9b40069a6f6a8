/*
 * Loads map-line destinations and real-time vehicle journeys from the repository in viewModelScope
 * and exposes them as LiveData. Each load awaits a repository Result. SUCCESS data goes to a list
 * stream. FAILURE becomes a one-shot Event pairing an optional string resource with an optional
 * message. Destinations load on construction, while journeys load only when
 * getRealTimeVehiculeJourneys is called.
 */
package com.`is`.android.views.home.mapline

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.R
import com.calberio.instantbase.model.Destination
import com.calberio.instantbase.model.line.Line
import com.calberio.sdk.result.Event
import kotlinx.coroutines.launch

class HomeMapLineViewModel(context: Context, val repository: HomeMapLineRepository) : ViewModel() {
    private val _failureDestination = MutableLiveData<Event<Pair<Int?, String?>>>()
    private val _destination = MutableLiveData<List<Destination>>()

    private val _failureJourneyDestination = MutableLiveData<Event<Pair<Int?, String?>>>()
    private val _journeyDestination = MutableLiveData<List<Line>>()

    val failureDestination: LiveData<Event<Pair<Int?, String?>>> get() = _failureDestination
    val destination: LiveData<List<Destination>> get() = _destination

    val failureJourneyDestination: LiveData<Event<Pair<Int?, String?>>> get() = _failureJourneyDestination
    val journeyDestination: LiveData<List<Line>> get() = _journeyDestination

    init {
        getDestinations()
        viewModelScope.launch { initialise(context) }
    }

    fun getDestinations() = viewModelScope.launch {
        // The list is cleared first, so observers see an empty list while the request is pending.
        _destination.postValue(emptyList())
        // A null code means no HTTP status was received, which selects the try-again text. Any
        // code selects the plain no-line text. If data is not a List, the safe cast posts null
        // instead of throwing.
        when (val result = repository.getDestinations()) {
            is HomeMapLineRepository.Result.SUCCESS -> _destination.postValue(result.data as? List<Destination>)
            is HomeMapLineRepository.Result.FAILURE -> _failureDestination.postValue(
                if (result.code == null)
                    Event(Pair(R.string.map_line_no_line_available_try_again, result.message))
                else
                    Event(Pair(R.string.map_line_no_line_available, result.message))
            )
        }
    }

    fun getRealTimeVehiculeJourneys() = viewModelScope.launch {
        // Unlike destinations, the previous list is kept until the result arrives. setValue needs
        // the main thread, which is where viewModelScope resumes. A FAILURE gives either the
        // generic resource with no message, or a null resource with the raw message.
        when (val result = repository.getRealTimeVehiculeJourneys()) {
            is HomeMapLineRepository.Result.SUCCESS -> _journeyDestination.setValue(result.data as? List<Line>)
            is HomeMapLineRepository.Result.FAILURE -> _failureJourneyDestination.setValue(
                if (result.message == null)
                    Event(Pair(R.string.map_line_get_line_error, null))
                else
                    Event(Pair(null, result.message))
            )
        }
    }
}
