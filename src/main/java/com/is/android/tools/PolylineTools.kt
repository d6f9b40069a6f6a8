/*
 * Draws the ways of a journey on a map, each kind in its own style: walks dotted, the ways out of
 * vias dashed, bike, car, flight, on-demand and other vehicle rides in their colours, public
 * transport in its line's colour (the network's colour when the line has none); the departure and
 * arrival pins; the obstacles reported on walks, each pin tagged with its obstacle so that a tap
 * can tell which. drawPolyline draws one line of points in a colour, tagged.
 */
package com.`is`.android.tools

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.calberio.maps.MapKit
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.maps.model.Polyline
import com.calberio.maps.model.PolylineOptions
import com.`is`.android.R
import com.`is`.android.components.view.ParcelableArrayListLatLng
import com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles.getMarker

object PolylineTools {

    private const val WIDTH_DP = 5f
    private val DOTTED = listOf(2f, 12f)
    private val DASHED = listOf(20f, 12f)

    @JvmStatic
    fun drawPolyline(map: MapKit, context: Context?, points: ArrayList<LatLng>, color: Int, tag: String? = null): Polyline? {
        if (points.size < 2) return null
        return map.addPolyline(PolylineOptions().addAll(points).color(color).width(Tools.convertDpToPixel(WIDTH_DP, context)))
            .also { it.tag = tag }
    }

    fun drawWalkPolyline(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_walk_path, DOTTED)

    fun drawExitDirectionPolyline(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_exit_direction_path, DASHED)

    fun drawBikePolyline(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_bike_path)

    fun drawExtendedInfoPolyline(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_vehicle_path)

    fun drawCarPolyline(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_car_path)

    fun drawFlightPolyline(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_flight_path, DASHED)

    /** On-demand rides. */
    fun drawPolylineDataList(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context): List<Polyline> =
        draw(map, paths, context, R.color.guiding_tod_path, DASHED)

    /** Public transport rides, each with its line's colour ("RRGGBB"). */
    fun drawPTPolylineV2(map: MapKit, paths: List<Pair<ParcelableArrayListLatLng, String?>>, context: Context): List<Polyline> =
        paths.mapNotNull { (points, color) ->
            val lineColor = color?.let { runCatching { Color.parseColor("#$it") }.getOrNull() }
                ?: ContextCompat.getColor(context, com.calberio.design.R.color.networkPrimaryColor)
            drawPolyline(map, context, points, lineColor)
        }

    /** Pins the departure (first point) and the arrival (last point). */
    fun drawMarkerOptions(map: MapKit, points: ParcelableArrayListLatLng): List<Marker> {
        if (points.isEmpty()) return emptyList()
        return listOf(points.first(), points.last()).distinct().map { map.addMarker(MarkerOptions().position(it)) }
    }

    /** Pins each obstacle, the marker tagged with it. */
    fun drawCustomPoints(map: MapKit, obstacles: List<WalkPathObstacle>, context: Context): List<Marker> =
        obstacles.map { obstacle -> map.addMarker(obstacle.getMarker(context)).also { it.tag = obstacle } }

    private fun draw(map: MapKit, paths: List<ParcelableArrayListLatLng>, context: Context, colorRes: Int, pattern: List<Float>? = null): List<Polyline> {
        val color = ContextCompat.getColor(context, colorRes)
        return paths.filter { it.size >= 2 }.map { points ->
            map.addPolyline(PolylineOptions().addAll(points).color(color).width(Tools.convertDpToPixel(WIDTH_DP, context)).pattern(pattern))
        }
    }
}
