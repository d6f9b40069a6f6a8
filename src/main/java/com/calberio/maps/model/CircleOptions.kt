/*
 * How a circle is to be drawn: centre, radius in metres, stroke colour and width in pixels, fill
 * colour. Setters chain.
 */
package com.calberio.maps.model

class CircleOptions {
    var center: LatLng? = null
        private set
    var radius: Double = 0.0
        private set
    var strokeColor: Int = 0xFF000000.toInt()
        private set
    var strokeWidth: Float = 10f
        private set
    var fillColor: Int = 0
        private set
    var zIndex: Float = 0f
        private set

    fun center(center: LatLng): CircleOptions = apply { this.center = center }
    fun radius(radius: Double): CircleOptions = apply { this.radius = radius }
    fun strokeColor(color: Int): CircleOptions = apply { strokeColor = color }
    fun strokeWidth(width: Float): CircleOptions = apply { strokeWidth = width }
    fun fillColor(color: Int): CircleOptions = apply { fillColor = color }
    fun zIndex(zIndex: Float): CircleOptions = apply { this.zIndex = zIndex }
}
