/*
 * The small steps of the route search: the fastest duration found for a mode, the roadmap of a
 * chosen journey, the avoided lines and stops as the search request names them, and adding or
 * removing an avoided line or stop in the journey repository.
 */
package com.calberio.route.domain

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.model.RoadmapJourneyItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The shortest total time (seconds) among the journeys found for [mode]; null until found. */
class GetJourneyFastestTimeUseCase(private val repository: JourneyRepository) {
    operator fun invoke(mode: String): Flow<Int?> = repository.getJourney(mode).map { result ->
        (result as? Result.Success)?.data?.groups
            ?.flatMap { it.journeys.journeys }
            ?.minOfOrNull { it.totalTime }
    }
}

/** The roadmap of the journey [id] of the results of [journeyType]; null when it is not known. */
class StartRoadMapUseCase(private val repository: JourneyRepository) {
    operator fun invoke(journeyType: String, id: String): RoadmapJourneyItem? =
        repository.startRoadMapWithJourneyItem(journeyType, id)
}

class GetAvoidLinesRequestUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(): List<JourneyRequest.EvictLine> =
        repository.getAvoidLines().map { JourneyRequest.EvictLine(it.id) }
}

class GetAvoidStopsRequestUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(): List<JourneyRequest.EvictStop> =
        repository.getAvoidedStops().map { JourneyRequest.EvictStop(it.id) }
}

class RemoveAvoidLineUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(id: String): Result<Unit> = runCatching { repository.removeAvoidedLine(id) }
        .fold({ Result.Success(Unit) }, { Result.error(it) })
}

class RemoveAvoidStopUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(id: String): Result<Unit> = runCatching { repository.removeAvoidedStop(id) }
        .fold({ Result.Success(Unit) }, { Result.error(it) })
}

class AvoidLineUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(line: AvoidLine) = repository.avoidLine(line)
}

class AvoidStopUseCase(private val repository: JourneyRepository) {
    suspend operator fun invoke(stop: AvoidStop) = repository.avoidStop(stop)
}

/** The route feature's refresh request: the same request as the one other screens set. */
class SetRouteRefreshFlag : com.calberio.features.route.SetRouteRefreshFlag()

/** The route feature's request to search again without disrupted lines. */
class SetAvoidDisruptionFlag : com.calberio.features.route.SetAvoidDisruptionFlag()
