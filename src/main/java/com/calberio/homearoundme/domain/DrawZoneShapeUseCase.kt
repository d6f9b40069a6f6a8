/*
 * Draws the parts of a zone on the map (circles, lines and polygons, in the colours the zone
 * gives), keeps each drawn part in the map's matching list so that it can be removed later, and
 * widens the given bounds so that the camera can take the whole zone in. drawLine draws one path
 * in a colour, as the lines' shapes are drawn.
 */
package com.calberio.homearoundme.domain

import android.app.Application
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneShape
import com.calberio.maps.MapKit
import com.calberio.maps.model.Circle
import com.calberio.maps.model.CircleOptions
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Polygon
import com.calberio.maps.model.PolygonOptions
import com.calberio.maps.model.Polyline
import com.calberio.maps.model.PolylineOptions
import kotlin.math.cos

class DrawZoneShapeUseCase(
    private val application: Application
) {
    private val strokeWidth: Float
        get() = application.resources.getDimension(R.dimen.around_me_zone_stroke_width)

    operator fun invoke(
        map: MapKit,
        zone: ZoneShape,
        bounds: LatLngBounds.Builder,
        circles: MutableList<Circle>,
        polylines: MutableList<Polyline>,
        polygons: MutableList<Polygon>
    ) {
        when (zone) {
            is ZoneShape.Circle -> {
                map.addCircle(
                    CircleOptions().center(zone.center).radius(zone.radius)
                        .strokeColor(zone.strokeColor).fillColor(zone.fillColor).strokeWidth(strokeWidth)
                )?.let { circles.add(it) }
                // The circle's north-east and south-west corners
                val latOffset = zone.radius / METERS_PER_DEGREE
                val lngOffset = zone.radius / (METERS_PER_DEGREE * cos(Math.toRadians(zone.center.latitude)))
                bounds.include(LatLng(zone.center.latitude + latOffset, zone.center.longitude + lngOffset))
                bounds.include(LatLng(zone.center.latitude - latOffset, zone.center.longitude - lngOffset))
            }
            is ZoneShape.Line -> {
                drawLine(map, polylines, zone.points, zone.color)
                zone.points.forEach { bounds.include(it) }
            }
            is ZoneShape.Polygon -> {
                map.addPolygon(
                    PolygonOptions().addAll(zone.points)
                        .strokeColor(zone.strokeColor).fillColor(zone.fillColor).strokeWidth(strokeWidth)
                )?.let { polygons.add(it) }
                zone.points.forEach { bounds.include(it) }
            }
        }
    }

    fun drawLine(map: MapKit, polylines: MutableList<Polyline>, points: List<LatLng>, color: Int) {
        map.addPolyline(PolylineOptions().addAll(points).color(color).width(strokeWidth))?.let { polylines.add(it) }
    }

    private companion object {
        const val METERS_PER_DEGREE = 111_320.0
    }
}
