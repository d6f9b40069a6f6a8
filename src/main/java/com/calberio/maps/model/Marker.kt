/*
 * A marker on the map, made from MarkerOptions. Its position, rotation, icon, title, visibility
 * and tag can be changed while it is shown; remove takes it off the map that holds it.
 */
package com.calberio.maps.model

class Marker internal constructor(
    options: MarkerOptions,
    private val onChanged: (Marker) -> Unit,
    private val onRemoved: (Marker) -> Unit,
) {
    var position: LatLng = requireNotNull(options.position) { "MarkerOptions has no position" }
        set(value) { field = value; onChanged(this) }
    var rotation: Float = options.rotation
        set(value) { field = value; onChanged(this) }
    var icon: BitmapDescriptor? = options.icon
        private set
    var title: String? = options.title
        set(value) { field = value; onChanged(this) }
    var snippet: String? = options.snippet
    var isVisible: Boolean = options.isVisible
        set(value) { field = value; onChanged(this) }
    var alpha: Float = options.alpha
        set(value) { field = value; onChanged(this) }
    var zIndex: Float = options.zIndex
        set(value) { field = value; onChanged(this) }
    val isFlat: Boolean = options.isFlat
    var anchorU: Float = options.anchorU
        private set
    var anchorV: Float = options.anchorV
        private set

    /** Any object the app attaches to the marker, for example what a tap should open. */
    var tag: Any? = null

    var isRemoved: Boolean = false
        private set

    fun setIcon(icon: BitmapDescriptor?) {
        this.icon = icon
        onChanged(this)
    }

    /** Moves the point of the icon that sits on the marker's position (fractions of its width and height). */
    fun setAnchor(u: Float, v: Float) {
        anchorU = u
        anchorV = v
        onChanged(this)
    }

    fun remove() {
        if (!isRemoved) {
            isRemoved = true
            onRemoved(this)
        }
    }
}
