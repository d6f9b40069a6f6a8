/*
 * Reads the places of the current network from the V3 place endpoints, one call per kind, and maps
 * each answer onto the core Place types (lines and stop points of a stop, points of interest
 * around a position, upcoming departures of a stop). Calls run on the IO dispatcher; a refused
 * answer, no answer or an answer missing a field the mapper requires is an error result.
 */
package com.calberio.repository.place.data

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.LineInformation
import com.calberio.repository.place.api.PlaceService
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.toLine
import com.calberio.webservice.core.data.toStopArea
import com.calberio.webservice.core.data.toStopPoint
import com.calberio.webservice.core.data.place.toBikePark
import com.calberio.webservice.core.data.place.toBikeRentalAgency
import com.calberio.webservice.core.data.place.toBikeSharingStation
import com.calberio.webservice.core.data.place.toCarSharingStation
import com.calberio.webservice.core.data.place.toChargingStation
import com.calberio.webservice.core.data.place.toDirectionSchedules
import com.calberio.webservice.core.data.place.toFreeFloatingVehicle
import com.calberio.webservice.core.data.place.toKickScooterStation
import com.calberio.webservice.core.data.place.toPark
import com.calberio.webservice.core.data.place.toParkAndRide
import com.calberio.webservice.core.data.place.toPointOfInterest
import com.calberio.webservice.core.data.place.toPointOfSale
import com.calberio.webservice.core.data.place.toRideSharingPark
import com.calberio.webservice.core.data.place.toRideSharingStation
import com.calberio.webservice.core.data.place.toSecureBikePark
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import retrofit2.Response

class PlaceRemoteDataSource(
    private val service: PlaceService,
    private val appNetworkManager: AppNetworkManager,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) {
    suspend fun pointOfInterest(id: String) = one({ getPointOfInterest(it, id) }) { it.toPointOfInterest() }
    suspend fun stopArea(id: String) = one({ getStopArea(it, id) }) { it.toStopArea() }
    suspend fun stopPoint(id: String) = one({ getStopPoint(it, id) }) { it.toStopPoint() }
    suspend fun parking(id: String) = one({ getPark(it, id) }) { it.toPark() }
    suspend fun parkAndRide(id: String) = one({ getParkAndRide(it, id) }) { it.toParkAndRide() }
    suspend fun rideSharingStation(id: String) = one({ getRideSharingStation(it, id) }) { it.toRideSharingStation() }
    suspend fun rideSharingPark(id: String) = one({ getRideSharingPark(it, id) }) { it.toRideSharingPark() }
    suspend fun carSharingStation(id: String) = one({ getCarSharingStation(it, id) }) { it.toCarSharingStation() }
    suspend fun bikeSharingStation(id: String) = one({ getBikeSharingStation(it, id) }) { it.toBikeSharingStation() }
    suspend fun secureBikePark(id: String) = one({ getSecureBikePark(it, id) }) { it.toSecureBikePark() }
    suspend fun bikePark(id: String) = one({ getBikePark(it, id) }) { it.toBikePark() }
    suspend fun freeFloatingVehicle(id: String) = one({ getFreeFloatingVehicle(it, id) }) { it.toFreeFloatingVehicle() }
    suspend fun pointOfSale(id: String) = one({ getPointOfSale(it, id) }) { it.toPointOfSale() }
    suspend fun bikeRentalAgency(id: String) = one({ getBikeRentalAgency(it, id) }) { it.toBikeRentalAgency() }
    suspend fun kickScooterStation(id: String) = one({ getKickScooterStation(it, id) }) { it.toKickScooterStation() }
    suspend fun chargingStation(id: String) = one({ getChargingStation(it, id) }) { it.toChargingStation() }

    /** The lines serving a stop point; a line that does not map is left out. */
    suspend fun stopPointLines(id: String): Result<List<Line>> =
        one({ getStopPointLines(it, id) }) { answer -> answer.lines.mapNotNull { runCatching { it.toLine() }.getOrNull() } }

    /** The stop points of a stop area; one that does not map is left out. */
    suspend fun stopPointsInStopArea(id: String): Result<List<Place.StopPoint>> =
        one({ getStopPointsInStopArea(it, id) }) { answer -> answer.stopPoints.mapNotNull { runCatching { it.toStopPoint() }.getOrNull() } }

    /** The points of interest within the query's distance of its position, of its categories (all when none). */
    suspend fun pointsOfInterest(query: POIQuery): Result<List<Place.PointOfInterest>> = one({
        getPointsOfInterest(
            it,
            "${query.latLng.latitude},${query.latLng.longitude}",
            query.distance,
            query.categories.takeIf { c -> c.isNotEmpty() }?.joinToString("|")
        )
    }) { answer -> answer.pointsOfInterest.mapNotNull { runCatching { it.toPointOfInterest() }.getOrNull() } }

    /** The next departures of the key's stop point (else its stop area), of its line when it names one. */
    suspend fun upcomingDepartures(key: UpcomingDeparturesKey): Result<Pair<List<StopPointTimeSchedule>, List<LineInformation>>> =
        one({ networkId ->
            when {
                key.stopPointId != null && key.lineId != null -> getLineStopPointSchedules(networkId, key.lineId, key.stopPointId)
                key.stopPointId != null -> getStopPointSchedules(networkId, key.stopPointId)
                key.lineId != null -> getLineStopAreaSchedules(networkId, key.lineId, key.stopAreaId)
                else -> getStopAreaSchedules(networkId, key.stopAreaId)
            }
        }) { it.toDirectionSchedules() }

    private suspend fun <R, T> one(request: suspend PlaceService.(Int) -> Response<R>, mapper: (R) -> T): Result<T> =
        withContext(dispatcherProvider.io) {
            try {
                parse(service.request(appNetworkManager.id)).map(mapper)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.error(e)
            }
        }
}
