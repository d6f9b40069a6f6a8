/*
 * Fetches one airport's flight schedules from the repository and converts them to FlightSchedule.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.`is`.android.data.schedules.ScheduleRepository
import com.`is`.android.data.schedules.model.FlightSchedule
import com.`is`.android.data.schedules.model.toFlightSchedule

class GetFlightSchedulesUseCase(private val repository: ScheduleRepository) {

    /**
     * A null conversion becomes a default FlightSchedule(), so a Success always holds a value; an
     * Error is returned unchanged.
     */
    suspend operator fun invoke(airportId: String): Result<FlightSchedule> = when (val result = repository.getFlightSchedules(airportId)) {
        is Result.Success -> Result.Success(result.data.toFlightSchedule() ?: FlightSchedule())
        is Result.Error -> result
    }
}
