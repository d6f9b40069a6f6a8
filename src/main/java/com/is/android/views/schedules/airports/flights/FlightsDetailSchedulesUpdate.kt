/*
 * Applies one schedule fetch result to the view model. A success publishes departures and arrivals
 * into its backing values, while an error only emits a one-shot event and leaves earlier lists
 * untouched.
 */
package com.`is`.android.views.schedules.airports.flights

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.Event
import com.`is`.android.data.schedules.model.FlightSchedule

internal class FlightsDetailSchedulesUpdate(
        private val flightSchedulesResult: Result<FlightSchedule>,
        private val model: FlightsDetailViewModel
) {

    suspend fun invokeSuspend() {
        when (flightSchedulesResult) {
            is Result.Success -> {
                model._departuresList.value = flightSchedulesResult.data.departures
                model._arrivalsList.value = flightSchedulesResult.data.arrivals
            }
            is Result.Error -> {
                model._onError.value = Event(Unit)
            }
        }
    }
}
