/*
 * Keeps the around-me map's markers in step with the items fetched for the visible area, the
 * selected categories and the camera zoom. getDataFromBounds runs the use case under the loading
 * LiveData, then filterMapMarkers replaces the items map and, on the main dispatcher,
 * displayMarkers reconciles the markers map against it by removing markers whose item is gone or
 * filtered out and adding the missing ones. initMap must set mapDelegate before any marker work,
 * since addMarker and the icon callbacks reach the map through it. Line shapes are drawn and
 * removed as tagged polylines held in mapDelegate's polyline list.
 */
package com.calberio.homearoundme.ui.aroundme

import android.content.Context
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.getModeIconUrl
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.getMapMarkerSize
import com.calberio.homearoundme.domain.GetProximityMapItemsUseCase
import com.calberio.homearoundme.domain.shouldHaveBorder
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.log.Timber
import com.calberio.maps.model.BitmapDescriptor
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.model.proximity.Shape
import com.calberio.repository.proximity.data.model.ProximityContext
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.PolylineTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ConcurrentModificationException

/**
 * Items and markers share the MapItem.id key, and a marker whose id has no item is removed on the
 * next displayMarkers pass.
 */
class AroundMeMapDefaultDelegate(
        private val context: Context,
        private val dispatcherProvider: CoroutinesDispatcherProvider,
        private val getMapItems: GetProximityMapItemsUseCase,
        override val filteringDelegate: MapFilteringDelegate
) : IAroundMeMapDelegate {

    /**
     * Pixel size read from a dimen on first access, then cached.
     */
    val markerSize: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.around_me_marker_size) }

    /**
     * A camera zoom below this value counts as zoomed out in displayMarkersOnMove.
     */
    val mapZoomLevelToRequestServer: Float by lazy { ResourcesCompat.getFloat(context.resources, R.dimen.around_me_map_zoom_level_to_request_server) }

    internal lateinit var mapDelegate: IMapKitViewModelDelegate

    /**
     * Replaced as a whole on every fetch, so it only holds the latest request's items.
     */
    override val items: MutableMap<String, MapItem> = mutableMapOf()

    override val markers: LinkedHashMap<String, Marker> = linkedMapOf()

    override var markersShowedByZoomLevel = true

    override var currentZoomLevelOnMapIdle = 16f


    override var markerOptions: List<Pair<MapItem, MarkerOptions>> = mutableListOf()

    private val _loading = MutableLiveData<Boolean>()
    override val loading: LiveData<Boolean> = _loading

    /**
     * Set on the first initMapData call and never reset here, so later calls return false.
     */
    private var dataInitialized = false
    /**
     * While true, displayMarkers returns at once, so fetched items are stored but not drawn until
     * the camera zooms back in.
     */
    private var hasZoomedOut = false

    override fun initMap(mapDelegate: IMapKitViewModelDelegate) {
        this.mapDelegate = mapDelegate
    }

    /**
     * Returns true only on the first call, which starts a HOME-context fetch for the visible
     * bounds.
     */
    override fun initMapData(scope: CoroutineScope, mapDelegate: IMapKitViewModelDelegate, visibleBounds: LatLngBounds): Boolean {
        if (dataInitialized) {
            return false
        }
        dataInitialized = true
        getDataFromBounds(scope, visibleBounds, ProximityContext.HOME)
        return true
    }

    override fun cleanup() {
        markers.clear()
        // Reading an uninitialised lateinit property throws, so mapDelegate is released only if
        // initMap ran.
        if (this::mapDelegate.isInitialized)
            mapDelegate.onCleared()
    }

    override fun getDataFromBounds(scope: CoroutineScope, bounds: LatLngBounds, context: ProximityContext) {
        // task drives the loading LiveData around the request, and a successful result goes to
        // filterMapMarkers.
        scope.task(loading = _loading) {
            request { getMapItems(bounds, context) }
            success { filterMapMarkers(it, bounds) }
        }
    }

    override suspend fun filterMapMarkers(newItems: List<MapItem>, bounds: LatLngBounds) {
        items.clear()
        // associateBy keeps the last item for a duplicate id.
        items.putAll(newItems.associateBy(MapItem::id))
        // If the maps change during iteration, the ConcurrentModificationException is logged and
        // that pass is dropped, leaving markers as they were.
        withContext(dispatcherProvider.main) {
            try {
                displayMarkers(this)
            } catch (e: ConcurrentModificationException) {
                Timber.d(e)
            }
        }
    }

    override fun displayMarkersOnMove(scope: CoroutineScope) {
        // When the map is not available, the !! throws and the camera move is ignored.
        val map = try {
            mapDelegate.doNotUseThisMap!!
        } catch (e: Exception) {
            return
        }
        val zoomOut = map.cameraPosition.zoom < mapZoomLevelToRequestServer
        // Only crossings act, e.g. with a threshold of 13, going from 14 to 12.5 clears all
        // markers once and going back to 14 redraws them; moves that stay on one side do nothing.
        when {
            zoomOut && !hasZoomedOut -> {
                hasZoomedOut = true
                if (markers.isNotEmpty())
                    // The keys are copied because removeMarker edits markers during the loop.
                    markers.keys.toList().forEach {
                        removeMarker(it)
                    }
            }
            !zoomOut && hasZoomedOut -> {
                hasZoomedOut = false
                displayMarkers(scope)
            }
        }
    }

    override fun displayMarkers(scope: CoroutineScope) {
        if (hasZoomedOut)
            return
        // A copy is iterated because removeMarker edits markers.
        markers.toMutableMap().forEach { (id, _) ->
            val item = items[id]
            when {
                item == null ||
                        !filteringDelegate.isCategorySelected(item) -> {
                    removeMarker(id)
                }
            }
        }

        // Every item is reset to FULL, including ones that are filtered out.
        items.forEach { (id, item) ->
            item.markerType = MapItem.MarkerType.FULL
            if (!markers.containsKey(id) &&
                    filteringDelegate.isCategorySelected(item)) {
                // When addMarker returns null, no entry is stored, so a later pass tries again.
                addMarker(item, scope)?.let {
                    markers[id] = it
                }
            }
        }
    }

    override fun getMarkerSizeFromItem(item: MapItem): Int = item.getMapMarkerSize(context)

    /**
     * Bottom-centre anchor, so the pin's tip sits on the item's position.
     */
    override fun getMarkerAnchorFromItem(item: MapItem): Pair<Float, Float> = 0.5f to 1f

    override fun getZoomLevelToRequestServerOnMove() = mapZoomLevelToRequestServer

    override fun addItem(item: MapItem) {
        items[item.id] = item
    }

    @Suppress("LateinitUsage")
    override fun addMarker(item: MapItem, scope: CoroutineScope): Marker? {
        val map = mapDelegate.doNotUseThisMap
                ?: throw NullPointerException("Map is not ready to display markers")
        val anchorPair = getMarkerAnchorFromItem(item)
        return map.addMarker(
                MarkerOptions().apply {
                    title(item.id)
                    position(item.latLng)
                    anchor(anchorPair.first, anchorPair.second)
                    icon(getBitmapDescriptor(item, scope = scope))
                }.zIndex(item.defaultZIndex)
        )?.apply {
            tag = item
        }
    }

    /**
     * Chooses the icon by item kind in this order: branded, HasPoi, Modded, then plain icon and
     * colour resources. For remote images, the callback later sets the bitmap on every current
     * marker whose item has the same brand id or mode image name, and setIcon failures are only
     * logged.
     */
    fun getBitmapDescriptor(item: MapItem, showName: Boolean = false, showLines: Boolean = false, scope: CoroutineScope): BitmapDescriptor {
        val brand = (item as? AroundMeItem.Branded)?.brand
        return if (brand != null) {
            mapDelegate.getBitmapDescriptor(brand, (item as AroundMeItem.Branded).shouldHaveBorder(context), getMarkerSizeFromItem(item)) { id, bitmap ->
                markers.forEach { (uid, marker) ->
                    val oid = (items[uid] as? AroundMeItem.Branded)?.brand?.id
                    if (oid == id)
                        try {
                            marker.setIcon(bitmap)
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                }
            }
                    ?: mapDelegate.getBitmapDescriptor(getMarkerSizeFromItem(item), item.iconRes, item.colorRes)
        } else if (item is AroundMeItem.HasPoi) {
            // The name label is shown only when both showName and the item's showNameOnMap are
            // true.
            mapDelegate.getBitmapDescriptor(item.poi, getMarkerSizeFromItem(item), item.name.takeIf { showName && item.showNameOnMap })
        } else if (item is AroundMeItem.Modded) {
            // A null modeImageName falls back to the descriptor for item.mode.
            item.modeImageName?.let {
                mapDelegate.getBitmapDescriptor(
                        it.getModeIconUrl(),
                        getMarkerSizeFromItem(item)
                ) { id, bitmap ->
                    markers.forEach { (uid, marker) ->
                        val oid = (items[uid] as? AroundMeItem.Modded)?.modeImageName
                        if (oid == id)
                            try {
                                marker.setIcon(bitmap)
                            } catch (e: Exception) {
                                Timber.d(e)
                            }
                    }
                }
            } ?: mapDelegate.getBitmapDescriptor(item.mode, getMarkerSizeFromItem(item))
        } else {
            mapDelegate.getBitmapDescriptor(getMarkerSizeFromItem(item), item.iconRes, item.colorRes)
        }
    }

    /**
     * A removal that throws IllegalArgumentException is logged, and the entry is still dropped
     * from markers, so it is not tried again.
     */
    private fun removeMarker(mapItemId: String) {
        try {
            markers[mapItemId]?.remove()
        } catch (e: IllegalArgumentException) {
            Timber.d(e)
        }
        markers.remove(mapItemId)
    }

    override var currentBigMarker: Pair<MapItem, Marker>? = null

    /**
     * Updated at the end of onModeChange, so checks there still see the previous mode.
     */
    private var currentMode: HomeViewModel.HomeMode = HomeViewModel.HomeMode.START


    // region line shapes
    private suspend fun showLineShapesOnMap(shapes: List<Shape>) {
        // Old line shapes are always cleared, and new ones are drawn only in START mode.
        removeShapes(LINES_SHAPES_TAG)
        if (currentMode != HomeViewModel.HomeMode.START)
            return
        shapes
                .forEach {
                    // Black is the fallback colour passed to parseColor.
                    drawShape(it.shape,
                            it.color.parseColor(Color.BLACK), LINES_SHAPES_TAG)
                }
    }

    /**
     * A null tag removes every polyline, otherwise only those with that tag; nothing happens
     * before initMap.
     */
    private suspend fun removeShapes(tag: String? = null) {
        if (this::mapDelegate.isInitialized) {
            mapDelegate.whenMapIsReady {
                if (tag == null) {
                    mapDelegate.polyline.forEach { it.remove() }
                    mapDelegate.polyline.clear()
                } else {
                    mapDelegate.polyline
                            .filter { it.tag == tag }
                            .forEach { it.remove() }
                    // Each polyline is removed from the map first and then dropped from the
                    // delegate's list.
                    mapDelegate.polyline.removeAll { it.tag == tag }
                }
            }
        }
    }

    private suspend fun drawShape(shape: String, color: Int, tag: String? = null) {
        if (this::mapDelegate.isInitialized) {
            mapDelegate.whenMapIsReady {
                Timber.d("Drawing a shape on the map")
                it ?: return@whenMapIsReady

                // The encoded shape is decoded into points, and only a non-null polyline is added
                // to the list, where removeShapes can find it by tag.
                PolylineTools.drawPolyline(it, context, ArrayList(MapTools.decode(shape)), color, tag = tag)
                        ?.also { mapDelegate.polyline.add(it) }
            }
        }
    }

    override fun onModeChange(scope: CoroutineScope, mode: HomeViewModel.HomeMode) {
        // Markers are redrawn only when the resource flag is on and the mode goes from another
        // mode back to START, and the redraw waits until the map is ready.
        if (context.resources.getBoolean(R.bool.around_me_reload_when_going_back_to_start) && currentMode != HomeViewModel.HomeMode.START && mode == HomeViewModel.HomeMode.START) {
            if (this::mapDelegate.isInitialized) {
                scope.launch {
                    mapDelegate.whenMapIsReady {
                        displayMarkers(scope)
                    }
                }
            } else if (mode != HomeViewModel.HomeMode.START) {
                scope.launch {
                    removeShapes(LINES_SHAPES_TAG)
                }
            }
        }

        // The new mode is always recorded, whether or not a reload ran.
        currentMode = mode
    }

    companion object {
        /**
         * Tag set on line-shape polylines so they can be removed without touching other polylines.
         */
        const val LINES_SHAPES_TAG = "line-shapes"
    }
}
