/*
 * Makes the camera moves that the map screens ask for.
 */
package com.calberio.maps

import com.calberio.maps.model.CameraPosition
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds

/**
 * Builds the CameraUpdate values that map screens pass to MapKit's moveCamera and animateCamera.
 * Each function only wraps its arguments in one CameraUpdate case and checks none of them.
 */
object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng): CameraUpdate = CameraUpdate.ToLatLng(latLng)

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate.ToLatLng(latLng, zoom)

    /**
     * Bearing comes before zoom here but after it in ToLatLng, so the arguments are swapped: (p,
     * 90f, 15f) gives zoom 15 and bearing 90.
     */
    @JvmStatic
    fun newLatLngBearingZoom(latLng: LatLng, bearing: Float, zoom: Float): CameraUpdate = CameraUpdate.ToLatLng(latLng, zoom, bearing)

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate.ToBounds(bounds, padding)

    @JvmStatic
    fun newCameraPosition(position: CameraPosition): CameraUpdate = CameraUpdate.ToPosition(position)

    @JvmStatic
    fun zoomTo(zoom: Float): CameraUpdate = CameraUpdate.ZoomTo(zoom)
}
