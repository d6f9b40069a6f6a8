/*
 * Requests journeys for the given mode, reduces the returned container to its estimatedResults
 * flag, and then stores the request as the last one whether the call succeeded or not.
 */
package com.calberio.route.domain

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.journey.JourneyGroupsContainer
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.repository.journey.data.JourneyRepository

class RequestJourneyUseCase(
        private val repository: JourneyRepository
) {
    suspend operator fun invoke(mode: String?, parameters: JourneyRequest): Result<Boolean> {
        val result = repository.requestJourney(mode.orEmpty(), parameters).map { (it as JourneyGroupsContainer).estimatedResults }
        repository.saveLastRequest(parameters)

        return result
    }
}
