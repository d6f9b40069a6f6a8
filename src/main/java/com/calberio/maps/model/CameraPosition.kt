/*
 * Where the map camera looks: target point, zoom level (2 whole world .. 21 buildings), tilt in
 * degrees from the vertical (0..90) and bearing in degrees clockwise from north.
 */
package com.calberio.maps.model

data class CameraPosition(
    val target: LatLng,
    val zoom: Float,
    val tilt: Float = 0f,
    val bearing: Float = 0f,
)
