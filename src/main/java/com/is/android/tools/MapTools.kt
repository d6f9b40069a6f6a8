/*
 * Map helpers of the roadmap and the guidance: decodes a shape written in the encoded polyline
 * format into its points, zooms the camera onto a position, frames a set of points with a padding,
 * and moves the camera to a point keeping its tilt (the guidance's 3D view).
 */
package com.`is`.android.tools

import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.PolyUtil
import com.calberio.maps.model.CameraPosition
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds

object MapTools {
    /** Zoom of the camera brought onto one position. */
    private const val POSITION_ZOOM = 17f

    @JvmStatic
    fun decode(encodedPath: String): List<LatLng> = PolyUtil.decode(encodedPath)

    @JvmStatic
    fun zoomToPosition(position: LatLng, map: MapKit, animate: Boolean) {
        val update = CameraUpdateFactory.newLatLngZoom(position, POSITION_ZOOM)
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    /** Frames [points] (one point is zoomed onto); nothing without a map or points. */
    @JvmStatic
    fun centerMap(points: List<LatLng>, map: MapKit?, animate: Boolean, padding: Int) {
        map ?: return
        when (points.size) {
            0 -> return
            1 -> zoomToPosition(points[0], map, animate)
            else -> {
                val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
                val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                if (animate) map.animateCamera(update) else map.moveCamera(update)
            }
        }
    }

    /** Moves the camera onto [position], keeping its zoom, tilt and bearing; nothing without a map or position. */
    @JvmStatic
    fun animateToPositionWithSameTilt(position: LatLng?, map: MapKit?) {
        position ?: return
        map ?: return
        val camera = map.cameraPosition
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(position, camera.zoom, camera.tilt, camera.bearing)))
    }
}
