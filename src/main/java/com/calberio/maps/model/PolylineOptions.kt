/*
 * How a line is to be drawn: its points in order, colour, width in pixels, drawing order,
 * geodesic or straight, and an optional dash pattern (lengths in pixels, alternating dash and gap).
 * Setters chain.
 */
package com.calberio.maps.model

class PolylineOptions {
    val points: MutableList<LatLng> = mutableListOf()
    var color: Int = 0xFF000000.toInt()
        private set
    var width: Float = 10f
        private set
    var zIndex: Float = 0f
        private set
    var isGeodesic: Boolean = false
        private set
    var pattern: List<Float>? = null
        private set
    var isClickable: Boolean = false
        private set

    fun add(point: LatLng): PolylineOptions = apply { points.add(point) }
    fun add(vararg points: LatLng): PolylineOptions = apply { this.points.addAll(points) }
    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { this.points.addAll(points) }
    fun color(color: Int): PolylineOptions = apply { this.color = color }
    fun width(width: Float): PolylineOptions = apply { this.width = width }
    fun zIndex(zIndex: Float): PolylineOptions = apply { this.zIndex = zIndex }
    fun geodesic(geodesic: Boolean): PolylineOptions = apply { isGeodesic = geodesic }
    fun pattern(pattern: List<Float>?): PolylineOptions = apply { this.pattern = pattern }
    fun clickable(clickable: Boolean): PolylineOptions = apply { isClickable = clickable }
}
