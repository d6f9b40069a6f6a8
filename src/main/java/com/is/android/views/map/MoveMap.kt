/*
 * The map of the other-modes screen: the places of the selected tab as markers with that tab's
 * icon. Once setClusterManagerHelper has run, places closer to each other than a marker's width at
 * the current zoom are gathered into one marker that counts them, and the markers are gathered
 * again whenever the camera stops; clearCluster removes them all. newInstance takes the screen that
 * waits for the map, and whether the map shows the user's position.
 */
package com.`is`.android.views.map

import androidx.core.os.bundleOf
import com.calberio.instantbase.model.Place
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.model.BitmapDescriptor
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.MarkerOptions
import com.`is`.android.views.base.fragments.GenericLegacyMapFragment
import kotlin.math.floor
import kotlin.math.pow

class MoveMap : GenericLegacyMapFragment() {

    private var places: List<Place> = emptyList()
    private var icon: BitmapDescriptor? = null
    private var clustering = false

    override fun onMapReady(map: MapKit) {
        map.isMyLocationEnabled = arguments?.getBoolean(ARG_MY_LOCATION) == true
    }

    /** Gathers near places into one marker from now on, again each time the camera stops. */
    fun setClusterManagerHelper() {
        clustering = true
        mapView?.setOnCameraIdleListener { draw() }
    }

    fun clearCluster() {
        places = emptyList()
        mapView?.clear()
    }

    /** Shows [places] with [icon] and frames them. */
    fun display(places: List<Place>, icon: BitmapDescriptor?) {
        this.places = places
        this.icon = icon
        val map = mapView ?: return
        if (places.isNotEmpty()) {
            val bounds = places.fold(LatLngBounds.Builder()) { builder, place -> builder.include(LatLng(place.lat, place.lon)) }.build()
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
        }
        draw()
    }

    private fun draw() {
        val map = mapView ?: return
        map.clear()
        groups(map).forEach { group ->
            val first = group.first()
            map.addMarker(
                MarkerOptions()
                    .position(LatLng(group.map { it.lat }.average(), group.map { it.lon }.average()))
                    .icon(icon)
                    .title(if (group.size == 1) first.name else group.size.toString())
            )
        }
    }

    /** Each place alone, or, when clustering, the places of each cell of a marker's width at this zoom. */
    private fun groups(map: MapKit): Collection<List<Place>> {
        if (!clustering) return places.map { listOf(it) }
        val cell = 360.0 * CLUSTER_PX / (TILE_PX * 2.0.pow(map.cameraPosition.zoom.toDouble()))
        return places.groupBy { floor(it.lat / cell) to floor(it.lon / cell) }.values
    }

    companion object {
        private const val ARG_MY_LOCATION = "move_map_my_location"
        private const val CLUSTER_PX = 48.0
        private const val TILE_PX = 256.0

        fun newInstance(listener: MapViewCreatedListener, showMyLocation: Boolean) = MoveMap().apply {
            mapViewCreatedListener = listener
            arguments = bundleOf(ARG_MY_LOCATION to showMyLocation)
        }
    }
}
