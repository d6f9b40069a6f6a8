/*
 * How an image is to be laid on the map: the image and the latitude/longitude rectangle it covers.
 * Setters chain.
 */
package com.calberio.maps.model

class GroundOverlayOptions {
    var image: BitmapDescriptor? = null
        private set
    var bounds: LatLngBounds? = null
        private set

    fun image(image: BitmapDescriptor): GroundOverlayOptions = apply { this.image = image }
    fun positionFromBounds(bounds: LatLngBounds): GroundOverlayOptions = apply { this.bounds = bounds }
}
