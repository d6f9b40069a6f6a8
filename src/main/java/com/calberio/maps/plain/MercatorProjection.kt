/*
 * Web Mercator projection of the plain map: a point becomes world pixels at a zoom level (the
 * world is 256 * 2^zoom pixels wide), and back.
 */
package com.calberio.maps.plain

import com.calberio.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

internal object MercatorProjection {
    private const val TILE_SIZE = 256.0

    fun worldSize(zoom: Float): Double = TILE_SIZE * 2.0.pow(zoom.toDouble())

    fun toWorld(point: LatLng, zoom: Float): Pair<Double, Double> {
        val size = worldSize(zoom)
        val x = (point.longitude + 180.0) / 360.0 * size
        val sinLat = sin(point.latitude.coerceIn(-85.05112878, 85.05112878) * PI / 180.0)
        val y = (0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * size
        return x to y
    }

    fun fromWorld(x: Double, y: Double, zoom: Float): LatLng {
        val size = worldSize(zoom)
        val longitude = x / size * 360.0 - 180.0
        val n = PI - 2.0 * PI * y / size
        val latitude = 180.0 / PI * atan(0.5 * (exp(n) - exp(-n)))
        return LatLng(latitude, longitude)
    }
}
