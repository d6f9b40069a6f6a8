/*
 * A map view for Compose screens, kept across recompositions: get gives the view to host in an
 * AndroidView, getMapAsync hands its map over once ready. The app's map view draws itself and
 * holds no camera or tile resources, so it needs no lifecycle calls of its own.
 */
package com.calberio.maps.google.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.plain.PlainMapView

class MapViewHolder(private val view: PlainMapView) {
    fun get(): PlainMapView = view

    fun getMapAsync(callback: OnMapReadyCallback) {
        view.post { callback.onMapReady(view.map) }
    }
}

@Composable
fun rememberMapViewWithLifecycle(): MapViewHolder {
    val context = LocalContext.current
    return remember(context) { MapViewHolder(PlainMapView(context)) }
}
