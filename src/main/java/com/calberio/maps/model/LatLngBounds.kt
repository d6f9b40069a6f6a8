/*
 * A latitude/longitude rectangle given by its south-west and north-east corners, used for the
 * visible map region, the network extent and camera moves that fit a set of points.
 *
 * [Builder] grows a rectangle around included points; [contains] tells whether a point lies inside
 * (the longitude range may cross the antimeridian, as on the map).
 */
package com.calberio.maps.model

data class LatLngBounds(
    val southwest: LatLng,
    val northeast: LatLng
) {
    val center: LatLng
        get() {
            val lat = (southwest.latitude + northeast.latitude) / 2.0
            val lon = if (southwest.longitude <= northeast.longitude) {
                (southwest.longitude + northeast.longitude) / 2.0
            } else {
                val mid = (southwest.longitude + 360.0 + northeast.longitude) / 2.0
                if (mid > 180.0) mid - 360.0 else mid
            }
            return LatLng(lat, lon)
        }

    fun contains(point: LatLng): Boolean {
        val inLat = point.latitude in southwest.latitude..northeast.latitude
        val inLon = if (southwest.longitude <= northeast.longitude) {
            point.longitude in southwest.longitude..northeast.longitude
        } else {
            point.longitude >= southwest.longitude || point.longitude <= northeast.longitude
        }
        return inLat && inLon
    }

    fun including(point: LatLng): LatLngBounds =
        Builder().include(southwest).include(northeast).include(point).build()

    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.POSITIVE_INFINITY
        private var east = Double.NEGATIVE_INFINITY

        fun include(point: LatLng): Builder = apply {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            west = minOf(west, point.longitude)
            east = maxOf(east, point.longitude)
        }

        /**
         * Throws IllegalStateException when no point was included, as callers expect (they wrap
         * the call in runCatching).
         */
        fun build(): LatLngBounds {
            check(!south.isInfinite()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }
}
