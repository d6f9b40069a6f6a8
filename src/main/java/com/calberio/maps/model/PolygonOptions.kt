/*
 * How a filled area is to be drawn: its outline points, holes, stroke and fill colours, stroke
 * width. Setters chain.
 */
package com.calberio.maps.model

class PolygonOptions {
    val points: MutableList<LatLng> = mutableListOf()
    val holes: MutableList<List<LatLng>> = mutableListOf()
    var strokeColor: Int = 0xFF000000.toInt()
        private set
    var strokeWidth: Float = 10f
        private set
    var fillColor: Int = 0
        private set
    var zIndex: Float = 0f
        private set

    fun add(point: LatLng): PolygonOptions = apply { points.add(point) }
    fun addAll(points: Iterable<LatLng>): PolygonOptions = apply { this.points.addAll(points) }
    fun addHole(points: Iterable<LatLng>): PolygonOptions = apply { holes.add(points.toList()) }
    fun strokeColor(color: Int): PolygonOptions = apply { strokeColor = color }
    fun strokeWidth(width: Float): PolygonOptions = apply { strokeWidth = width }
    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
    fun zIndex(zIndex: Float): PolygonOptions = apply { this.zIndex = zIndex }
}
