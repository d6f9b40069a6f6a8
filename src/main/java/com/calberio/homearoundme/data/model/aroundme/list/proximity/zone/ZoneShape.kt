/*
 * One drawable part of a zone shown around the user, already in map colours: a circle (centre and
 * radius in metres), a line (its points and colour) or a polygon (its outline, stroke and fill).
 * The home map draws each part and widens the camera bounds to take it in.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity.zone

import androidx.annotation.ColorInt
import com.calberio.maps.model.LatLng

sealed class ZoneShape {

    data class Circle(
        val center: LatLng,
        val radius: Double,
        @ColorInt val strokeColor: Int,
        @ColorInt val fillColor: Int,
    ) : ZoneShape()

    data class Line(
        val points: List<LatLng>,
        @ColorInt val color: Int,
    ) : ZoneShape()

    data class Polygon(
        val points: List<LatLng>,
        @ColorInt val strokeColor: Int,
        @ColorInt val fillColor: Int,
    ) : ZoneShape()
}
