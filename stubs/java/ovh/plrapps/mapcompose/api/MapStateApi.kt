/*
 * Stand-in for MapCompose (ovh.plrapps:mapcompose, not served): the MapState functions that the
 * app calls: tile layers, scale looping, the change listener, the visible area (in fractions of
 * the map's width and height, 0 to 1) and turning the zoom and scroll gestures off and on.
 */
package ovh.plrapps.mapcompose.api

import ovh.plrapps.mapcompose.core.TileStreamProvider
import ovh.plrapps.mapcompose.ui.state.MapState

data class BoundingBox(val xLeft: Double, val yTop: Double, val xRight: Double, val yBottom: Double)

/** Adds a layer drawn from [tileStreamProvider] above the others; gives its id. */
fun MapState.addLayer(tileStreamProvider: TileStreamProvider, initialOpacity: Float = 1f): String {
    layers.add(tileStreamProvider)
    return "layer-${layers.size}"
}

fun MapState.setShouldLoopScale(shouldLoopScale: Boolean) {
    this.shouldLoopScale = shouldLoopScale
}

fun MapState.setStateChangeListener(cb: MapState.() -> Unit) {
    stateChangeListener = cb
}

suspend fun MapState.visibleBoundingBox(): BoundingBox {
    val width = fullWidth * scale
    val height = fullHeight * scale
    if (width <= 0f || height <= 0f) return BoundingBox(0.0, 0.0, 0.0, 0.0)
    return BoundingBox(
        xLeft = (scrollX / width).toDouble(),
        yTop = (scrollY / height).toDouble(),
        xRight = ((scrollX + viewportWidth) / width).toDouble(),
        yBottom = ((scrollY + viewportHeight) / height).toDouble(),
    )
}

fun MapState.disableGestures() {
    zoomEnabled = false
    scrollEnabled = false
}

fun MapState.enableZooming() {
    zoomEnabled = true
}

fun MapState.enableScrolling() {
    scrollEnabled = true
}
