/*
 * How a marker is to be drawn when added to the map: position, icon (the default pin when null),
 * anchor point within the icon (0..1 on each axis, bottom centre by default), rotation in degrees,
 * flat on the map or facing the camera, drawing order, title and snippet, visibility and opacity.
 * Each setter returns the options so they can be chained.
 */
package com.calberio.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU: Float = 0.5f
        private set
    var anchorV: Float = 1f
        private set
    var rotation: Float = 0f
        private set
    var isFlat: Boolean = false
        private set
    var zIndex: Float = 0f
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var isVisible: Boolean = true
        private set
    var alpha: Float = 1f
        private set

    fun position(position: LatLng): MarkerOptions = apply { this.position = position }
    fun icon(icon: BitmapDescriptor?): MarkerOptions = apply { this.icon = icon }
    fun anchor(u: Float, v: Float): MarkerOptions = apply { anchorU = u; anchorV = v }
    fun rotation(rotation: Float): MarkerOptions = apply { this.rotation = rotation }
    fun flat(flat: Boolean): MarkerOptions = apply { isFlat = flat }
    fun setFlat(flat: Boolean): MarkerOptions = flat(flat)
    fun zIndex(zIndex: Float): MarkerOptions = apply { this.zIndex = zIndex }
    fun title(title: String?): MarkerOptions = apply { this.title = title }
    fun snippet(snippet: String?): MarkerOptions = apply { this.snippet = snippet }
    fun visible(visible: Boolean): MarkerOptions = apply { isVisible = visible }
    fun alpha(alpha: Float): MarkerOptions = apply { this.alpha = alpha }
}
