/*
 * A line on the map, made from PolylineOptions; its points and colour can be changed while shown,
 * and remove takes it off the map.
 */
package com.calberio.maps.model

class Polyline internal constructor(
    options: PolylineOptions,
    private val onChanged: (Polyline) -> Unit,
    private val onRemoved: (Polyline) -> Unit,
) {
    /** Unique among the shapes of the app, as a map SDK names its shapes. */
    val id: String = java.util.UUID.randomUUID().toString()
    var points: List<LatLng> = options.points.toList()
        set(value) { field = value.toList(); onChanged(this) }
    var color: Int = options.color
        set(value) { field = value; onChanged(this) }
    var width: Float = options.width
        set(value) { field = value; onChanged(this) }
    val zIndex: Float = options.zIndex
    val pattern: List<Float>? = options.pattern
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
