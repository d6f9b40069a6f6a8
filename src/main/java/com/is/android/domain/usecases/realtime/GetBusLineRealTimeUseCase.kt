/*
 * Reads the vehicles of a line running now, every direction, for its real-time map: each vehicle
 * journey with a position becomes a LineVehicle, its bearing the direction from its position to
 * its next stop (-1 when that stop is unknown or reached). A failed read throws its error.
 */
package com.`is`.android.domain.usecases.realtime

import com.calberio.core.utilities.result.getOrThrow
import com.calberio.maps.model.LatLng
import com.calberio.repository.core.data.line.LineRepository
import com.calberio.webservice.core.data.VehicleJourneysResponse
import com.`is`.android.data.line.model.LineVehicle
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class GetBusLineRealTimeUseCase(private val lineRepository: LineRepository) {

    suspend operator fun invoke(lineId: String): List<LineVehicle> =
        lineRepository.getVehicleJourneys(lineId).getOrThrow().directions
            .flatMap { it.vehicleJourneys }
            .mapNotNull { journey ->
                val lat = journey.lat ?: return@mapNotNull null
                val lon = journey.lon ?: return@mapNotNull null
                LineVehicle(
                    id = journey.id ?: journey.name ?: "$lat,$lon",
                    latLng = LatLng(lat, lon),
                    bear = journey.bearing(lat, lon)
                )
            }

    private fun VehicleJourneysResponse.VehicleJourney.bearing(lat: Double, lon: Double): Int {
        val next = stops.firstOrNull { it.stopAreaId == nextStopAreaId } ?: return -1
        val toLat = next.lat ?: return -1
        val toLon = next.lon ?: return -1
        if (toLat == lat && toLon == lon) return -1
        val phi1 = Math.toRadians(lat)
        val phi2 = Math.toRadians(toLat)
        val dLambda = Math.toRadians(toLon - lon)
        val y = sin(dLambda) * cos(phi2)
        val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(dLambda)
        return ((Math.toDegrees(atan2(y, x)) + 360) % 360).roundToInt()
    }
}
