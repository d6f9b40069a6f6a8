/*
 * Told once the map of a map fragment or view can be used.
 */
package com.calberio.maps

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapKit)
}
