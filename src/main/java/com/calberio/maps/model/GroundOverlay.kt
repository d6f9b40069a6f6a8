/*
 * An image laid on the map over a rectangle, made from GroundOverlayOptions; remove takes it off
 * the map.
 */
package com.calberio.maps.model

class GroundOverlay internal constructor(
    options: GroundOverlayOptions,
    private val onRemoved: (GroundOverlay) -> Unit,
) {
    val image: BitmapDescriptor = requireNotNull(options.image) { "GroundOverlayOptions has no image" }
    val bounds: LatLngBounds = requireNotNull(options.bounds) { "GroundOverlayOptions has no bounds" }
    var isRemoved: Boolean = false
        private set

    fun remove() {
        if (!isRemoved) {
            isRemoved = true
            onRemoved(this)
        }
    }
}
