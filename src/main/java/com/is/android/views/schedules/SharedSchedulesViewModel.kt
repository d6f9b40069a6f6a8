/*
 * State that the schedule screens of one activity share: the line, the stop point and the list of
 * directions that a launcher (NextDeparturesNavigationHelper) writes before it pushes the next
 * departures screen, with the position of the chosen direction. It is held in the activity's
 * ViewModelStore, so the pushed screen reads what the launcher wrote. It also loads, for the
 * screen, the vehicles running on the line in the chosen direction and the network's airports,
 * and tags the stop that a screen shows.
 */
package com.`is`.android.views.schedules

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.repository.core.data.transport.vehiclemonitoring.VehicleMonitoringRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.webservice.core.data.vehiclemonitoring.VehiclesMonitoringResponse
import com.`is`.android.data.schedules.ScheduleRepository
import com.`is`.android.data.schedules.model.Airport
import com.`is`.android.domain.usecases.GetAirportsUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharedSchedulesViewModel(
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
    private val scheduleRepository: ScheduleRepository,
    private val vehicleMonitoringRepository: VehicleMonitoringRepository,
    private val sdkTagManager: SDKTagManager
) : ViewModel() {

    var line: Line? = null
    var stopPoint: StopPoint? = null
    var scheduleDirections: List<ScheduleDirection>? = null

    /** Index of the chosen direction in scheduleDirections; -1 when the chosen one is not in it. */
    var scheduleDirectionsPosition: Int = 0

    /** The directions a direction picker lists (the launchers give it the same list). */
    var data: List<ScheduleDirection>? = null

    /** The chosen direction, or null when there is no list or the position is outside it. */
    val currentScheduleDirection: ScheduleDirection?
        get() = scheduleDirections?.getOrNull(scheduleDirectionsPosition)

    private val _vehicles = MutableLiveData<List<VehiclesMonitoringResponse.Vehicle>>()

    /** Vehicles of the line running in the chosen direction (every direction when none is chosen). */
    val vehicles: LiveData<List<VehiclesMonitoringResponse.Vehicle>> = _vehicles

    private val _airports = MutableLiveData<Result<List<Airport>>>()
    val airports: LiveData<Result<List<Airport>>> = _airports

    /** Nothing is asked without a line; a failed call leaves the last list in place. */
    fun loadVehicles() {
        val lineId = line?.id ?: return
        val direction = currentScheduleDirection?.direction
        viewModelScope.launch {
            val result = withContext(coroutinesDispatcherProvider.io) { vehicleMonitoringRepository.getLineVehicles(lineId) }
            if (result is Result.Success) {
                _vehicles.value = result.data.filter { direction == null || it.direction == direction }
            }
        }
    }

    /** The network's airports, from the repository's kept list once it has one. */
    fun loadAirports() {
        viewModelScope.launch {
            _airports.value = withContext(coroutinesDispatcherProvider.io) { GetAirportsUseCase(scheduleRepository)(cachedData = true) }
        }
    }

    /** Tags the stop a schedules screen shows, with its line when there is one. */
    fun tagStop(stopName: String?) {
        if (stopName == null) return
        val tags = listOfNotNull(
            BaseTag(Events.STOP.value, stopName),
            line?.sname?.let { BaseTag(Events.LINE.value, it) }
        )
        sdkTagManager.track(Events.SCHEDULES_STOP.value) {
            mixpanel { setExtras(tags) }
            batch { setTags(tags) }
        }
    }
}
