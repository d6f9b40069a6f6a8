/*
 * One direction of a line with its stop points in running order, as the line's stop list shows
 * them: name, city, position, distance from the user when the server gives one, the stop area and
 * how a wheelchair user boards there (a WheelChairBoarding name).
 */
package com.calberio.repository.core.data.line

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Direction
import com.calberio.webservice.core.data.DirectionResponse
import com.calberio.webservice.core.data.StopPointResponse

data class LineDirectionStops(
    val display: String,
    val direction: Direction.DirectionType,
    val stopPoints: List<Stop>,
    /** The route's encoded polylines, in order. */
    val shapes: List<String> = emptyList()
) {
    data class Stop(
        val id: String?,
        val name: String?,
        val city: String?,
        val latLng: LatLng,
        val distance: Int?,
        val extId: String?,
        val stopArea: StopAreaRef?,
        val wheelchairBoarding: String?
    )

    data class StopAreaRef(val id: String?, val city: String?)
}

/** A direction the server names neither OUTWARD nor RETURN is left out (null). */
fun DirectionResponse.toLineDirectionStops(): LineDirectionStops? {
    val type = Direction.DirectionType.fromString(direction) ?: return null
    return LineDirectionStops(display = display.orEmpty(), direction = type, stopPoints = stopPoints.map { it.toStop() }, shapes = shapes)
}

/**
 * Wheelchair boarding codes: 0 no, then 1 yes, 2 partial, 3 with assistance, 4 on reservation;
 * another code is unknown (null).
 */
private fun StopPointResponse.toStop() = LineDirectionStops.Stop(
    id = id,
    name = name,
    city = city,
    latLng = LatLng(lat ?: 0.0, lon ?: 0.0),
    distance = distance,
    extId = extid,
    stopArea = stopArea?.let { LineDirectionStops.StopAreaRef(it.id, it.city) },
    wheelchairBoarding = when (val code = wheelchairBoarding) {
        null -> null
        0 -> "NO"
        in 1..4 -> listOf("YES", "PARTIAL", "WITH_ASSISTANCE", "WITH_RESERVATION")[code - 1]
        else -> null
    }
)
