/*
 * Loads the stop points of one line, grouped by direction, and exposes them as one observable
 * state for a screen. The line comes from the saved state handle. fetchLine streams the line's
 * stops from the repository, converts each result into ScheduleDirection and StopPoint models, and
 * writes loading, error or data states into a single flow. The screen sets the selected direction
 * through setSelectedDirection, and every state the fetch writes carries that selection over, so
 * it survives reloads and errors.
 */
package com.`is`.android.views.schedules.stops

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dropbox.android.external.store4.StoreRequest
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.instantbase.model.WheelChairBoarding
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.repository.core.data.line.LineRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LineStopPointsDirectionViewModel(
    val handle: SavedStateHandle,
    val sdkTagManager: SDKTagManager,
    private val repository: LineRepository,
    val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper
) : ViewModel() {
    /**
     * Holds the coroutine of the latest fetchLine call so that a new call can cancel the earlier
     * one before starting.
     */
    private var fetchJob: Job? = null

    /**
     * fetchLine builds each state fresh rather than copying it. An error therefore clears earlier
     * directions, and any non-loading state resets loading to false.
     */
    data class LineStopState(
        val loading: Boolean = false,
        val exception: Throwable? = null,
        val directions: List<ScheduleDirection> = listOf(),
        val selectedDirection: ScheduleDirection? = null,
    )

    /**
     * Read once at construction. When it is null, or its id is null, fetchLine returns without
     * touching the state.
     */
    val line: Line? = handle.get<Line>("line")

    internal val _lineStops = MutableStateFlow(LineStopState())
    /**
     * Read-only view of _lineStops for observers.
     */
    val lineStops: StateFlow<LineStopState>
        get() = _lineStops

    /**
     * Changes only the selection and leaves the directions list as it is. fetchLine keeps this
     * value in every state it writes.
     */
    fun setSelectedDirection(direction: ScheduleDirection?) {
        _lineStops.update { currentState ->
            currentState.copy(selectedDirection = direction)
        }
    }

    fun fetchLine(refresh: Boolean = false) {
        val line = line ?: return
        val lineId = line.id ?: return
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            // Reset to a fresh loading state, keeping only the selected direction
            _lineStops.update { currentState ->
                LineStopState(loading = true, selectedDirection = currentState.selectedDirection)
            }
            // With refresh true, Store serves any cached value and also fetches fresh data. With
            // false, a cached value is served without forcing a fetch.
            val request = StoreRequest.cached(lineId, refresh)
            // mapData hands each emitted Result to the when below, and launchIn starts collecting
            // the stream as a child of this fetch's coroutine.
            repository.getLinesStops().stream(request).mapData {
                when (it) {
                    is Result.Error -> {
                        // An error drops any directions shown before and ends loading.
                        _lineStops.update { currentState ->
                            LineStopState(
                                exception = it.exception,
                                selectedDirection = currentState.selectedDirection
                            )
                        }
                    }
                    is Result.Success -> {
                        _lineStops.update { currentState ->
                            LineStopState(directions = it.data.map {
                                ScheduleDirection().apply {
                                    display = it.display
                                    // The direction is stored by its enum constant name.
                                    direction = it.direction.name
                                    stopPoints =
                                        it.stopPoints.map {
                                            StopPoint().apply {
                                                id = it.id
                                                name = it.name
                                                city = it.city
                                                lat = it.latLng.latitude
                                                lon = it.latLng.longitude
                                                // A missing distance becomes 0 metres.
                                                distanceFromPositionInMeters = it.distance ?: 0
                                                extId = it.extId
                                                // A StopArea is always attached, with a null id and
                                                // city when the source has none.
                                                stopArea = StopArea().apply {
                                                    id = it.stopArea?.id
                                                    city = it.stopArea?.city
                                                }
                                                // A boarding string that matches no
                                                // WheelChairBoarding constant gives null instead of
                                                // throwing, and a null string stays null.
                                                wheelchairboarding = it.wheelchairBoarding?.let { boarding ->
                                                    runCatching { WheelChairBoarding.valueOf(boarding) }.getOrNull()
                                                }
                                            }
                                        }
                                }
                            }, selectedDirection = currentState.selectedDirection)
                        }
                    }
                }
            }.flowOn(Dispatchers.IO).launchIn(this)

        }

    }


}
