/*
 * A camera move for the map: to a point (keeping or setting zoom, bearing), to fit bounds with a
 * padding in pixels, or to a full camera position. Made by CameraUpdateFactory.
 */
package com.calberio.maps

import com.calberio.maps.model.CameraPosition
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds

sealed class CameraUpdate {
    data class ToPosition(val position: CameraPosition) : CameraUpdate()
    data class ToLatLng(val latLng: LatLng, val zoom: Float? = null, val bearing: Float? = null) : CameraUpdate()
    data class ToBounds(val bounds: LatLngBounds, val padding: Int) : CameraUpdate()
    data class ZoomTo(val zoom: Float) : CameraUpdate()
}
