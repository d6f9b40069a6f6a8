/*
 * Flextime suggestions worked out from the journey planner: the public transport journeys that
 * leave from the trip's start now are asked for, and each one that can still be caught is timed
 * door to door as if one left just in time for its first ride (no wait at the stop). Leaving now
 * means taking the first of them and waiting for it; when the quickest one saves at least a few
 * minutes over that, the suggestion is to leave at its own time. A trip planned for later has no answer (its
 * date is not given), nor has one where leaving later saves nothing worth telling.
 */
package com.calberio.repository.journey.data

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.route.flextime.FlextimeRepository
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.route.flextime.Flextime
import com.calberio.webservice.route.data.JourneyRequestBody
import com.calberio.webservice.route.data.JourneysResponse.Group.ResultJourney.Journey
import com.`is`.android.tools.date.DateTools
import java.util.Date
import java.util.concurrent.TimeUnit

class DefaultFlextimeRepository(
    private val remote: JourneyRemoteDataSource,
    private val appNetworkManager: AppNetworkManager,
) : FlextimeRepository {

    override suspend fun getJourneyFlextime(
        isNow: Boolean,
        fromLatitude: Double,
        fromLongitude: Double,
        toLatitude: Double,
        toLongitude: Double,
    ): Result<Flextime>? {
        if (!isNow) return null
        val answer = remote.getJourney(MODE, appNetworkManager.id, request(fromLatitude, fromLongitude, toLatitude, toLongitude))
        if (answer !is Result.Success) return answer as? Result.Error
        val journeys = answer.data.groups.flatMap { it.results.journeys }
        // "Now" is the planner's: the time its journeys are computed from.
        val now = journeys.mapNotNull { DateTools.parseISO8601Date(it.startdatetime) }.minOrNull() ?: return null
        val reachable = journeys.mapNotNull { journey ->
            val leave = leaveAt(journey)?.takeUnless { it.before(now) } ?: return@mapNotNull null
            val arrival = DateTools.parseISO8601Date(journey.arrivaldatetime) ?: return@mapNotNull null
            leave to arrival
        }
        val first = reachable.minByOrNull { it.first } ?: return null
        val quickest = reachable.minBy { it.second.time - it.first.time }
        val saved = minutes(first.second.time - now.time) - minutes(quickest.second.time - quickest.first.time)
        if (saved < MIN_SAVED_MINUTES) return null
        return Result.Success(Flextime(suggestedTime = quickest.first, savedTimesInMins = saved.toInt()))
    }

    /** When to leave to catch the journey's first ride: its departure less the walk before it. */
    private fun leaveAt(journey: Journey): Date? {
        val ride = journey.paths.indexOfFirst { it.vehiclejourney != null }
        if (ride < 0) return null
        val departure = DateTools.parseISO8601Date(journey.paths[ride].departuredatetime) ?: return null
        val walk = journey.paths.take(ride).sumOf { it.duration ?: 0 }
        return Date(departure.time - TimeUnit.SECONDS.toMillis(walk.toLong()))
    }

    private fun minutes(millis: Long) = TimeUnit.MILLISECONDS.toMinutes(millis)

    /** A search leaving now (no date: the planner's now). */
    private fun request(fromLat: Double, fromLon: Double, toLat: Double, toLon: Double) = JourneyRequestBody(
        from = JourneyRequestBody.Place(null, Poi.TYPE_MY_POSITION, "", fromLat, fromLon),
        to = JourneyRequestBody.Place(null, Poi.TYPE_ADDRESS, "", toLat, toLon),
        vias = emptyList(),
        date = null,
        dateType = "DEPARTURE",
        walkProfile = null,
        walkDistance = null,
        bikeProfile = null,
        avoidTolls = null,
        parkingPoiId = null,
        wheelchairAccessible = false,
        criterion = null,
        excludedModes = emptyList(),
        excludedOperators = emptyList(),
        schoolTrip = false,
        computeShapes = false,
        evictLines = emptyList(),
        evictStops = emptyList(),
        avoidDisruptions = false,
        estimated = false,
    )

    private companion object {
        const val MODE = "TRANSPORT"
        const val MIN_SAVED_MINUTES = 3
    }
}
