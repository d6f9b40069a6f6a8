/*
 * A filled area on the map, made from PolygonOptions; remove takes it off the map.
 */
package com.calberio.maps.model

class Polygon internal constructor(
    options: PolygonOptions,
    private val onRemoved: (Polygon) -> Unit,
) {
    /** Unique among the shapes of the app, as a map SDK names its shapes. */
    val id: String = java.util.UUID.randomUUID().toString()
    val points: List<LatLng> = options.points.toList()
    val holes: List<List<LatLng>> = options.holes.toList()
    val strokeColor: Int = options.strokeColor
    val fillColor: Int = options.fillColor
    /** Any object the app attaches, for example what a tap on the area should do. */
    var tag: Any? = null
    var isRemoved: Boolean = false
        private set

    fun remove() {
        if (!isRemoved) {
            isRemoved = true
            onRemoved(this)
        }
    }
}
