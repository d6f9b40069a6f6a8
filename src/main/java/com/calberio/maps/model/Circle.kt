/*
 * A circle on the map, made from CircleOptions; remove takes it off the map.
 */
package com.calberio.maps.model

class Circle internal constructor(
    options: CircleOptions,
    private val onRemoved: (Circle) -> Unit,
) {
    val center: LatLng = requireNotNull(options.center) { "CircleOptions has no center" }
    val radius: Double = options.radius
    val strokeColor: Int = options.strokeColor
    val strokeWidth: Float = options.strokeWidth
    val fillColor: Int = options.fillColor
    var isRemoved: Boolean = false
        private set

    fun remove() {
        if (!isRemoved) {
            isRemoved = true
            onRemoved(this)
        }
    }
}
