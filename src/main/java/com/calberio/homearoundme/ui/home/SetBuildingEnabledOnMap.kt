/*
 * Toggles 3D buildings on the map, mirrors the flag into the view model and can animate the camera
 * tilt.
 */
package com.calberio.homearoundme.ui.home

import com.calberio.maps.MapKit

internal suspend fun setBuildingEnabledOnMap(map: MapKit, model: HomeMapViewModel, enabled: Boolean, animateCamera: Boolean) {
    map.setBuildingsEnabled(enabled)
    model._isBuildingEnabled.value = enabled
    if(animateCamera) {
        // A zoom above 17 is kept. Enabling raises a lower zoom to 17, so 15 becomes 17, while
        // disabling keeps 15.
        val zoom = if(map.cameraPosition.zoom > 17f) map.cameraPosition.zoom else if (enabled) 17f else map.cameraPosition.zoom
        // Tilt is 60 with buildings on and 0 with them off, and the target and bearing stay
        // unchanged.
        model.mapDelegate.animateMapTo(map.cameraPosition.target, zoom, map.cameraPosition.bearing, if (enabled) 60f else 0f)
    }
}
