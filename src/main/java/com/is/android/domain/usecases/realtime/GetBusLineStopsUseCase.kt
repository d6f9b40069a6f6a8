/*
 * Reads a line's directions afresh with their stop points and route shapes, for its real-time
 * map: one LineStop per direction (its display name, shapes, and the stop points that have an
 * id). A failed read throws its error.
 */
package com.`is`.android.domain.usecases.realtime

import com.calberio.core.utilities.result.getOrThrow
import com.calberio.repository.core.data.line.LineRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.data.line.model.LineStop
import com.`is`.android.data.line.model.LineStopPoint
import com.`is`.android.data.line.model.LineStops

class GetBusLineStopsUseCase(private val lineRepository: LineRepository) {

    suspend operator fun invoke(lineId: String): LineStops {
        val directions = lineRepository.getLinesStops().fresh(lineId).getOrThrow()
        return LineStops(
            lineId = lineId,
            directions = directions.map { direction ->
                LineStop(
                    name = direction.display,
                    shapes = direction.shapes,
                    stops = direction.stopPoints.mapNotNull { stop ->
                        stop.id?.let { LineStopPoint(id = it, name = stop.name.orEmpty(), position = stop.latLng) }
                    }
                )
            }
        )
    }
}
