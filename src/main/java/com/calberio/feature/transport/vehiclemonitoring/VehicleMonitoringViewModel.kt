/*
 * Backs the vehicle monitoring screen of one line, given in the screen's arguments (the legacy
 * line under INTENT_LINE). It reads where the line's vehicles are now, lists the destinations
 * they run to (the first one chosen until the user picks another), draws the vehicles running to
 * the chosen destination on the map, framed the first time, and reads them again every
 * REFRESH_MILLIS until the screen stops the refresh. A failed read is shown as an error and ends
 * the refresh.
 */
package com.calberio.feature.transport.vehiclemonitoring

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.line.Line as LegacyLine
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.model.core.data.transport.Line
import com.calberio.repository.core.data.transport.vehiclemonitoring.VehicleMonitoringRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.webservice.core.data.vehiclemonitoring.VehiclesMonitoringResponse
import com.`is`.android.domain.network.location.line.LineExtensions
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The loop in startVehicleRefresh is the only writer of vehicles and of the destination fields of
 * state; drawVehicles reads those, the map that onMapReady stores and the selected destination,
 * and swaps the markers it owns. Drawing runs after each answer, when the map is ready and when a
 * destination is picked, so whichever of map and data comes last still draws. The camera is framed
 * at most once per view model, and onCleared cancels the loop before releasing the map delegate.
 */
class VehicleMonitoringViewModel(
    handle: SavedStateHandle,
    private val dispatchers: CoroutinesDispatcherProvider,
    private val mapKitViewModelDelegate: MapKitViewModelDelegate,
    private val vehicleMonitoringRepository: VehicleMonitoringRepository,
    alerts: PaulAlerts,
) : ViewModel() {

    val paulAlerts: PaulAlerts = alerts

    /**
     * requireNotNull throws IllegalArgumentException when the arguments hold no line under
     * INTENT_LINE, so the view model cannot be built without one.
     */
    val line: Line = LineExtensions.toLine(requireNotNull(handle.get<LegacyLine>(INTENT_LINE)) { "No line given" })

    private val _state = MutableStateFlow(VehicleMonitoringState())
    val state: StateFlow<VehicleMonitoringState> = _state.asStateFlow()

    private var vehicles: List<VehiclesMonitoringResponse.Vehicle> = emptyList()
    private var map: MapKit? = null
    /**
     * Kept so that each draw can remove the markers of the one before.
     */
    private val markers = mutableListOf<Marker>()
    private var framed = false
    private var refreshJob: Job? = null

    init {
        startVehicleRefresh()
    }

    fun onMapReady(map: MapKit) {
        mapKitViewModelDelegate.onMapReady(map)
        this.map = map
        drawVehicles()
        // At init the loop is already running, so this restarts it only after stopVehicleRefresh.
        // A failed read leaves error true, and then the loop is not restarted here.
        if (refreshJob?.isActive != true && !_state.value.error) startVehicleRefresh()
    }

    fun onDestinationSelected(destination: String) {
        _state.update { it.copy(selectedDestination = destination) }
        // This redraws from the vehicles already read, without asking for new ones.
        drawVehicles()
    }

    fun stopVehicleRefresh() {
        refreshJob?.cancel()
        refreshJob = null
    }

    private fun startVehicleRefresh() {
        refreshJob = viewModelScope.launch {
            // Cancellation also ends the loop inside withContext or delay, since both are
            // suspension points.
            while (isActive) {
                _state.update { it.copy(loading = true) }
                val result = withContext(dispatchers.io) { vehicleMonitoringRepository.getLineVehicles(line.id) }
                when (result) {
                    is Result.Success -> {
                        vehicles = result.data
                        val destinations = vehicles.mapNotNull { it.direction }.distinct()
                        // The user's choice is kept while it is still among the destinations. For
                        // example, with "B" chosen and new destinations ["A", "C"], the choice
                        // becomes "A"; with no destinations it becomes null.
                        _state.update { state ->
                            state.copy(
                                loading = false,
                                error = false,
                                destinations = destinations,
                                selectedDestination = state.selectedDestination?.takeIf { it in destinations }
                                    ?: destinations.firstOrNull(),
                                refreshTimerInMillis = REFRESH_MILLIS,
                            )
                        }
                        drawVehicles()
                    }
                    is Result.Error -> {
                        _state.update { it.copy(loading = false, error = true) }
                        // This leaves the loop for good. refreshJob keeps the finished job, so
                        // isActive on it is false.
                        return@launch
                    }
                }
                // Rounds start about 30 s plus the read time apart.
                delay(REFRESH_MILLIS)
            }
        }
    }

    /** The vehicles running to the chosen destination, in place of those drawn before. */
    private fun drawVehicles() {
        // Without a map, the vehicles stay cached and are drawn when onMapReady comes.
        val map = map ?: return
        markers.forEach { it.remove() }
        markers.clear()
        val selected = _state.value.selectedDestination
        // When no vehicle has a direction, the selection is null and matches every null direction.
        // Every vehicle with coordinates is then shown.
        val shown = vehicles.filter { it.direction == selected && it.lat != null && it.lon != null }
        val icon = mapKitViewModelDelegate.getBitmapDescriptor(line.mode, null)
        // addMarker may return null; only returned markers are kept for removal. A null bearing is
        // drawn as rotation 0.
        shown.forEach { vehicle ->
            map.addMarker(
                MarkerOptions()
                    .position(LatLng(vehicle.lat!!, vehicle.lon!!))
                    .title(vehicle.id)
                    .icon(icon)
                    .rotation((vehicle.bearing ?: 0).toFloat())
            )?.let { markers.add(it) }
        }
        // framed is set only when something is shown, so the first non-empty draw frames the
        // camera.
        if (!framed && shown.isNotEmpty()) {
            framed = true
            val bounds = shown.fold(LatLngBounds.Builder()) { builder, v -> builder.include(LatLng(v.lat!!, v.lon!!)) }.build()
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING))
        }
    }

    override fun onCleared() {
        stopVehicleRefresh()
        mapKitViewModelDelegate.onCleared()
        super.onCleared()
    }

    companion object {
        /** The argument holding the line (a legacy line) whose vehicles are shown. */
        const val INTENT_LINE = "intent-line"
        /**
         * The same value is published as refreshTimerInMillis after each successful read.
         */
        const val REFRESH_MILLIS = 30_000L
        private const val MAP_PADDING = 80
    }
}
