/*
 * A line's stops as its real-time map draws them: per direction (LineStop) the name shown for it,
 * the route's encoded shapes and the stop points in order, each with its id, name and position.
 */
package com.`is`.android.data.line.model

import com.calberio.maps.model.LatLng

data class LineStops(
    val lineId: String,
    val directions: List<LineStop>
)

data class LineStop(
    val name: String,
    val shapes: List<String>,
    val stops: List<LineStopPoint>
)

data class LineStopPoint(
    val id: String,
    val name: String,
    val position: LatLng
)
