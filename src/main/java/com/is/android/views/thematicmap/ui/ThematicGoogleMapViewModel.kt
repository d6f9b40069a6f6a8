/*
 * Drives the thematic map itself. Once the map is ready it is centred on the user (or the
 * network) and shows the chosen traffic layer; each layer change fetches the layer's image for the
 * visible area from the repository and lays it over that area in place of the previous one.
 * isTargetImageLoading is true while an image is being fetched (the layout shows the loading view).
 */
package com.`is`.android.views.thematicmap.ui

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.log.Timber
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.GroundOverlay
import com.calberio.maps.model.GroundOverlayOptions
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.views.thematicmap.model.ThematicLayer
import com.`is`.android.views.thematicmap.model.ThematicMapRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThematicGoogleMapViewModel(
    private val repository: ThematicMapRepository,
    private val fusedLocationClient: FusedLocationClient,
    private val dispatchers: CoroutinesDispatcherProvider
) : ViewModel(), OnMapReadyCallback {

    val isTargetImageLoading = ObservableBoolean(false)

    private var map: MapKit? = null
    private var layer: ThematicLayer = ThematicLayer.TrafficColor0
    private var overlay: GroundOverlay? = null
    private var loading: Job? = null

    override fun onMapReady(map: MapKit) {
        this.map = map
        viewModelScope.launch(dispatchers.main) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(fusedLocationClient.getLastOrNetworkPosition(), MAP_ZOOM))
            updateMapGroundOverlay(layer)
        }
    }

    fun updateMapGroundOverlay(layer: ThematicLayer) {
        this.layer = layer
        val map = map ?: return
        loading?.cancel()
        loading = viewModelScope.launch(dispatchers.main) {
            isTargetImageLoading.set(true)
            val bounds = map.visibleRegion
            val image = runCatching {
                withContext(dispatchers.io) { repository.getLayerImage(layer, bounds, IMAGE_SIZE, IMAGE_SIZE) }
            }.onFailure { if (it is CancellationException) throw it else Timber.e(it) }.getOrNull()
            if (image != null) {
                overlay?.remove()
                overlay = map.addGroundOverlay(
                    GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(image)).positionFromBounds(bounds)
                )
            }
            isTargetImageLoading.set(false)
        }
    }

    private companion object {
        const val MAP_ZOOM = 13f
        const val IMAGE_SIZE = 256
    }
}
