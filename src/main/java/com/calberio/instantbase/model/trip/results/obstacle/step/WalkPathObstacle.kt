/*
 * An obstacle reported on a walk path: what it is, where it stands, and the photo taken of it.
 * The timeline lists a walk step's obstacles, the guidance map pins them, and tapping one opens a
 * dialog with its photo.
 */
package com.calberio.instantbase.model.trip.results.obstacle.step

import com.calberio.maps.model.LatLng

data class WalkPathObstacle(
    val type: WalkPathObstacleType,
    val position: LatLng,
    val photo: String?,
)
