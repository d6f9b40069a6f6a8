/*
 * A layer drawn over the around-me map: live traffic, or the walking radius around the user. A
 * layer that needs the user's position (needUserLocation) asks for the location permission before
 * it is switched on.
 */
package com.calberio.model.feature.homearoundme.v2

enum class MapLayer(val needUserLocation: Boolean) {
    TRAFFIC(needUserLocation = false),
    WALKING_RADIUS(needUserLocation = true)
}
