/*
 * The shape of one journey as the roadmap and the guidance draw it: the encoded polylines of its
 * steps, in order, with each one's mode and colour (a line's colour for public transport), and
 * whether they are loaded: built from the journey's own steps (their route projections, else a
 * straight line between the step's ends) or taken from the shapes the server sent. Parcelled with
 * the guided journey. The guidance map draws each kind of way apart (walks, ways out of vias, bike,
 * car, flight, on-demand and other vehicle rides, public transport in its lines' colours) and pins
 * the walks' obstacles.
 */
package com.`is`.android.domain.trip

import android.content.Context
import android.os.Parcelable
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.maps.PolyUtil
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.components.view.ParcelableArrayListLatLng
import com.`is`.android.domain.trip.results.step.WalkStep
import com.calberio.model.core.data.network.AppNetwork.Operator
import com.`is`.android.domain.trip.results.step.StepWithLineDisruption
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.IgnoredOnParcel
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
    /** Whether each polyline is the way out of a via (after a public transport step), same order. */
    var exits: List<Boolean> = emptyList(),
) : Parcelable {

    /** Obstacles reported on the journey's walks, pinned on the guidance map (not parcelled: built again with the shape). */
    @IgnoredOnParcel
    var customWalkPathsObstacles: List<WalkPathObstacle> = emptyList()

    /** Every point of the journey, in order. */
    val fullPoints: List<LatLng>
        get() = polylines.flatMap { PolyUtil.decode(it) }

    /** The same points, for the departure and arrival markers. */
    val pathFullPoints: ParcelableArrayListLatLng
        get() = ParcelableArrayListLatLng(fullPoints)

    val pathsPointsWalk: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, exit -> mode == Modes.WALK && !exit }

    /** The ways out of vias, drawn apart from the other walks. */
    val pathsPointsExitDirection: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, exit -> mode == Modes.WALK && exit }

    val pathsPointsBike: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, _ -> mode in BIKE_MODES }

    /** Rides of other vehicles (scooters, kick scooters, free-floating vehicles). */
    val extendedPathPoints: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, _ -> mode in EXTENDED_MODES }

    /** Public transport rides, each with its line's colour. */
    val pathsPointsTC: List<Pair<ParcelableArrayListLatLng, String?>>
        get() = polylines.indices.filter { Modes.fromEnumNullable(modes.getOrNull(it)) in Modes.PUBLIC_TRANSPORT_MODES - Modes.TOD }
            .map { ParcelableArrayListLatLng(PolyUtil.decode(polylines[it])) to colors.getOrNull(it) }

    val pathPointsCar: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, _ -> mode in CAR_MODES }

    val pathsPointsFlight: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, _ -> mode == Modes.FLIGHT }

    /** Transport on demand rides. */
    val pathPointsTOD: List<ParcelableArrayListLatLng>
        get() = pointsOf { mode, _ -> mode == Modes.TOD }

    private fun pointsOf(keep: (Modes?, Boolean) -> Boolean): List<ParcelableArrayListLatLng> =
        polylines.indices.filter { keep(Modes.fromEnumNullable(modes.getOrNull(it)), exits.getOrNull(it) == true) }
            .map { ParcelableArrayListLatLng(PolyUtil.decode(polylines[it])) }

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
        exits = kept.map { (it as? WalkStep)?.via?.exit == true }
        customWalkPathsObstacles = kept.filterIsInstance<WalkStep>().flatMap { it.obstacles }
        colors = kept.map { colorOf(it, buildShapePathForVehicleJourney, brands) }
        builtFromJourney = true
    }

    private fun colorOf(step: Step?, buildShapePathForVehicleJourney: Boolean, brands: Map<String, Operator>?): String? =
        (step as? StepWithLineDisruption)?.line?.let { line ->
            line.coloururl?.takeIf { buildShapePathForVehicleJourney }
                ?: brands?.get(line.operatorid)?.primaryColor ?: line.coloururl
        }

    /**
     * Takes the server's encoded shapes of the journey's paths, in order (null for a path without
     * one), each with its path's step's mode and line colour, as [buildShape] gives them.
     */
    fun addShapeToTripsPolylineObjects(feature: List<String?>, steps: List<Step>?, brands: Map<String, Operator>? = null) {
        val kept = feature.indices.filter { feature[it] != null }
        val shaped = kept.map { steps?.getOrNull(it) }
        polylines = kept.map { feature[it]!! }
        modes = shaped.map { it?.mode?.name }
        colors = shaped.map { colorOf(it, true, brands) }
        exits = shaped.map { (it as? WalkStep)?.via?.exit == true }
        builtFromJourney = true
    }

    /** Forgets what was built or taken, so the shape is built again. */
    fun removePolylinesAndMarkers() {
        polylines = emptyList()
        modes = emptyList()
        colors = emptyList()
        exits = emptyList()
        customWalkPathsObstacles = emptyList()
        builtFromJourney = false
    }

    fun reset() = removePolylinesAndMarkers()

    private companion object {
        val BIKE_MODES = setOf(Modes.BIKE, Modes.PBIKE, Modes.E_BIKE, Modes.CYCLEHIRE)
        val CAR_MODES = setOf(Modes.CAR, Modes.CARSHARING, Modes.CARRENTAL, Modes.FREEFLOATINGCAR, Modes.PRIVATETAXI, Modes.VTC, Modes.RIDESHARING)
        val EXTENDED_MODES = setOf(Modes.SCOOTER, Modes.KICKSCOOTER, Modes.FREEFLOATINGSCOOTER, Modes.FREEFLOATINGKICKSCOOTER)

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
