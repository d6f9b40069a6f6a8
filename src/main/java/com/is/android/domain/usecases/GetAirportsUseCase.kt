/*
 * Loads the airport list from the schedule repository, either fresh or from its cache, and
 * converts each entry to Airport.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.`is`.android.data.schedules.ScheduleRepository
import com.`is`.android.data.schedules.model.Airport
import com.`is`.android.data.schedules.model.toAirport

class GetAirportsUseCase(private val repository: ScheduleRepository) {

    /**
     * A false cachedData calls getAirports and a true one calls getCachedAirports; entries whose
     * toAirport gives null are dropped, and an Error passes through unchanged.
     */
    suspend operator fun invoke(cachedData: Boolean, ): Result<List<Airport>> = when (val result = if (!cachedData) repository.getAirports() else repository.getCachedAirports()) {
        is Result.Success -> Result.Success(result.data.mapNotNull { it.toAirport() })
        is Result.Error -> result
    }
}
