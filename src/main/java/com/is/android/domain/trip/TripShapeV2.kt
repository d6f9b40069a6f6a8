/*
 * The shape of one journey as the roadmap and the guidance draw it: the encoded polylines of its
 * steps, in order, with each one's mode and colour (a line's colour for public transport), and
 * whether they are loaded: built from the journey's own steps (their route projections, else a
 * straight line between the step's ends) or taken from the shapes the server sent. Parcelled with
 * the guided journey.
 */
package com.`is`.android.domain.trip

import android.content.Context
import android.os.Parcelable
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork.Operator
import com.`is`.android.domain.trip.results.step.StepWithLineDisruption
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.Parcelize
import kotlin.math.roundToLong

@Parcelize
class TripShapeV2(
    var polylines: List<String> = emptyList(),
    private var builtFromJourney: Boolean = false,
    /** Mode of each polyline's step (WALK, BUS...), same order as [polylines]. */
    var modes: List<String?> = emptyList(),
    /** Colour ("RRGGBB") of each polyline's line, null for steps without a line. */
    var colors: List<String?> = emptyList(),
) : Parcelable {

    /** True once the shape holds the polylines of the journey. */
    fun shapeLoadedFromJourney(): Boolean = builtFromJourney && polylines.isNotEmpty()

    /**
     * One polyline per step: its route projection when the planner gave one, else the straight
     * line from where it leaves to where it arrives. With [buildTransitPolyline] false the public
     * transport steps are left out; [buildShapePathForVehicleJourney] keeps a line's own colour
     * (else its operator's brand colour from [brands], when known).
     */
    fun buildShape(
        context: Context?,
        steps: List<Step>?,
        buildTransitPolyline: Boolean,
        buildShapePathForVehicleJourney: Boolean,
        brands: Map<String, Operator>? = null,
        coroutineScope: CoroutineScope? = null,
    ) {
        val kept = steps.orEmpty().filter { buildTransitPolyline || it !is StepWithLineDisruption }
        polylines = kept.map { step ->
            step.routeProjection?.firstOrNull()
                ?: encode(listOf(LatLng(step.from.lat, step.from.lon), LatLng(step.to.lat, step.to.lon)))
        }
        modes = kept.map { it.mode.name }
        colors = kept.map { step ->
            (step as? StepWithLineDisruption)?.line?.let { line ->
                line.coloururl?.takeIf { buildShapePathForVehicleJourney }
                    ?: brands?.get(line.operatorid)?.primaryColor ?: line.coloururl
            }
        }
        builtFromJourney = true
    }

    /** Takes the server's encoded shapes of the journey's paths, in order. */
    fun addShapeToTripsPolylineObjects(feature: List<String>) {
        polylines = feature
        modes = List(feature.size) { null }
        colors = List(feature.size) { null }
        builtFromJourney = true
    }

    /** Forgets what was built or taken, so the shape is built again. */
    fun removePolylinesAndMarkers() {
        polylines = emptyList()
        modes = emptyList()
        colors = emptyList()
        builtFromJourney = false
    }

    fun reset() = removePolylinesAndMarkers()

    private companion object {
        /** The encoded polyline format (the one PolyUtil.decode reads). */
        fun encode(points: List<LatLng>): String {
            val out = StringBuilder()
            var lastLat = 0L
            var lastLng = 0L
            for (p in points) {
                val lat = (p.latitude * 1e5).roundToLong()
                val lng = (p.longitude * 1e5).roundToLong()
                encodeValue(lat - lastLat, out)
                encodeValue(lng - lastLng, out)
                lastLat = lat
                lastLng = lng
            }
            return out.toString()
        }

        fun encodeValue(value: Long, out: StringBuilder) {
            var v = if (value < 0) (value shl 1).inv() else value shl 1
            while (v >= 0x20) {
                out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar())
                v = v shr 5
            }
            out.append((v + 63).toInt().toChar())
        }
    }
}
