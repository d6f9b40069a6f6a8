/*
 * What the home map view model delegates to the around-me map: the fetched items and their markers
 * (both keyed by item id), the one enlarged marker, the zoom seen at the last camera idle, loading
 * of the items of a visible area and the reconciliation of markers with those items, filtered by
 * the selected categories. initMap hands over the map delegate before any marker work.
 * Implementations that listen to events of their own (clustering) start them in
 * beginListeningToEvents and follow the visible area through updateVisibleBounds; the others need
 * neither.
 */
package com.calberio.homearoundme.ui.aroundme

import androidx.lifecycle.LiveData
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.repository.proximity.data.model.ProximityContext
import kotlinx.coroutines.CoroutineScope

interface IAroundMeMapDelegate {
    val filteringDelegate: MapFilteringDelegate
    val items: MutableMap<String, MapItem>
    val markers: LinkedHashMap<String, Marker>
    var markersShowedByZoomLevel: Boolean
    var currentZoomLevelOnMapIdle: Float
    var markerOptions: List<Pair<MapItem, MarkerOptions>>
    var currentBigMarker: Pair<MapItem, Marker>?
    val loading: LiveData<Boolean>

    fun initMap(mapDelegate: IMapKitViewModelDelegate)

    /** Loads the first items for the visible area; true only on the first call. */
    fun initMapData(scope: CoroutineScope, mapDelegate: IMapKitViewModelDelegate, visibleBounds: LatLngBounds): Boolean

    fun beginListeningToEvents(scope: CoroutineScope, visibleBounds: LatLngBounds) = Unit

    fun updateVisibleBounds(visibleBounds: LatLngBounds) = Unit

    fun cleanup()
    fun getDataFromBounds(scope: CoroutineScope, bounds: LatLngBounds, context: ProximityContext)
    suspend fun filterMapMarkers(newItems: List<MapItem>, bounds: LatLngBounds)
    fun displayMarkersOnMove(scope: CoroutineScope)
    fun displayMarkers(scope: CoroutineScope)
    fun getMarkerSizeFromItem(item: MapItem): Int
    fun getMarkerAnchorFromItem(item: MapItem): Pair<Float, Float>
    fun getZoomLevelToRequestServerOnMove(): Float
    fun addItem(item: MapItem)
    fun addMarker(item: MapItem, scope: CoroutineScope): Marker?
    fun onModeChange(scope: CoroutineScope, mode: HomeViewModel.HomeMode)
}
