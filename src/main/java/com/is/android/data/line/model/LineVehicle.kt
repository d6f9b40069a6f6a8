/*
 * A vehicle of a line running now, as the real-time map places it: its journey id, its position
 * and its bearing in degrees (towards its next stop; -1 when unknown, drawn without an arrow).
 */
package com.`is`.android.data.line.model

import com.calberio.maps.model.LatLng

data class LineVehicle(
    val id: String,
    val latLng: LatLng,
    val bear: Int
)
