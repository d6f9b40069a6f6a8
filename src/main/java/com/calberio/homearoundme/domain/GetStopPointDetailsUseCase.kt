/*
 * The detail of a stop point picked around the user, with its next departures: the stop point is
 * read again from the network with its lines, then the next departures of each line at that stop
 * point. The result is the stop point with schedules (its lines, and each line's departures),
 * completed (fetchedMoreInfo) and at the distance the list gave. The detail sheet calls it again
 * every 30 seconds while the stop stays open. A failed read of the stop point is an error result;
 * a line whose departures cannot be read is shown with none.
 */
package com.calberio.homearoundme.domain

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.LineDepartureGroup
import com.calberio.feature.interop.homearoundme.model.LineStopPointGroup
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.feature.interop.homearoundme.model.StopPointWithSchedules
import com.calberio.feature.interop.homearoundme.model.Transport
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.place.data.UpcomingDeparturesKey
import com.calberio.repository.proximity.data.ProximityRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

class GetStopPointDetailsUseCase(
    private val resources: Resources,
    private val placeRepository: PlaceRepository,
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager
) {
    suspend operator fun invoke(item: StopPoint): Result<ProximityItem> = try {
        val stopPoint = placeRepository.stopPoint.fresh(item.id)
        val lines = stopPoint.lines.ifEmpty { item.lines.map { it.line } }
        val stopAreaId = stopPoint.stopArea?.id ?: item.stopArea?.id ?: item.id
        Result.Success(
            StopPointWithSchedules(
                id = item.id,
                distance = item.distance,
                latLng = item.latLng,
                primaryAction = item.primaryAction,
                secondaryActions = item.secondaryActions,
                infoAction = item.infoAction,
                categories = item.categories,
                fetchedMoreInfo = true,
                description = item.description,
                mode = item.mode,
                modeImageName = item.modeImageName,
                brand = item.brand,
                name = item.name,
                data = lines.map { LineStopPointGroup(Transport.Line(it), stopPoint) },
                groupedLineDepartures = lines.map { line ->
                    val departures = runCatching {
                        placeRepository.upcomingDepartures.fresh(UpcomingDeparturesKey(stopAreaId, item.id, line.id))
                    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                    LineDepartureGroup(
                        line = Transport.Line(line),
                        stopPoint = stopPoint,
                        schedules = (departures as? Result.Success)?.data?.first.orEmpty()
                    )
                }
            )
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(e)
    }
}
