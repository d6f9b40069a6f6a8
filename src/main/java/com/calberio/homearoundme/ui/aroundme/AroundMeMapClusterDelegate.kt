/*
 * Keeps the around-me map's markers in step with nearby items by indexing them spatially and
 * choosing a marker style for each from the current zoom. Fetched items flow through
 * filterMapMarkersLocal into the shared items map and a MapQuadTree, and displayMarkers then
 * queries the tree for the visible region to add, restyle or remove markers. The item map, the
 * marker map, the enlarged marker and the idle zoom all belong to AroundMeMapDefaultDelegate, and
 * this class reads and writes them through its overriding properties. Callers run initMap first so
 * a map exists, then beginListeningToEvents so that move-triggered renders and clustering-config
 * updates are collected.
 */
package com.calberio.homearoundme.ui.aroundme

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.MapItem.MarkerType
import com.calberio.homearoundme.data.model.aroundme.map.PointOfInterest
import com.calberio.homearoundme.domain.GetAllProximityMapItemsUseCase
import com.calberio.homearoundme.domain.GetClusteringConfigUseCase
import com.calberio.homearoundme.domain.GetProximityMapItemsInBoundUseCase
import com.calberio.homearoundme.tools.quadtree.MapQuadTree
import com.calberio.homearoundme.tools.quadtree.toBoundingBox
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.log.Timber
import com.calberio.maps.model.BitmapDescriptor
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.proximity.data.model.ProximityContext
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.`is`.android.sharedextensions.toBitmap
import kotlin.math.roundToInt
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class AroundMeMapClusterDelegate(
    private val context: Context,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val appNetworkManager: AppNetworkManager,
    private val getClusterConfig: GetClusteringConfigUseCase,
    private val getMapItems: GetProximityMapItemsInBoundUseCase,
    private val getAllMapItems: GetAllProximityMapItemsUseCase,
    private val aroundMeDelegate: AroundMeMapDefaultDelegate,
    override val filteringDelegate: MapFilteringDelegate,
    private val sharedPreferences: SharedPreferences
) : IAroundMeMapDelegate {

    /**
     * Read once at construction, so later config changes reach this class only through
     * updateEventFlow reloads, not through this value.
     */
    private val clusterConfig = getClusterConfig()

    /**
     * Smallest minZoomValue over all cluster levels; displayMarkers compares it with the zoom as a
     * percentage of MAX_MAP_ZOOM_LEVEL. The first access throws if levels is empty.
     */
    private val minZoomLevel by lazy {
        clusterConfig.levels.minByOrNull { it.minZoomValue() }!!
            .minZoomValue()
    }

    private var _loading = MutableLiveData<Boolean>()
    override val loading: LiveData<Boolean>
        get() = _loading

    /**
     * Spatial index over the network bounds; null until initQuadTree runs and again after cleanup,
     * in which case displayMarkers rebuilds it.
     */
    var quadTree: MapQuadTree? = null
    /**
     * Zoom seen by the previous displayMarkers pass, used to detect a zoom change and force every
     * marker icon to be rebuilt.
     */
    private var currentZoomLevel = 0f

    private var dataInitialized: Boolean = false
    private val quadTreeCapacity by lazy {
        context.resources.getInteger(R.integer.around_me_clustering_quad_tree_capacity)
    }

    private val quadTreeLevel by lazy {
        context.resources.getInteger(R.integer.around_me_clustering_quad_tree_level)
    }

    private var currentVisibleBounds: LatLngBounds? = null

    private val useProximityAll by lazy {
        context.resources.getBoolean(R.bool.use_proximity_all_call)
    }

    val markerReducedSize by lazy {
        context.resources.getDimensionPixelSize(R.dimen.around_me_marker_size_reduced)
    }

    companion object {
        const val MAX_MAP_ZOOM_LEVEL = 21f
    }

    /**
     * A float saved under the preference key takes precedence over the resource value; the result
     * is computed once per instance.
     */
    val mapZoomLevelToRequestServer by lazy {
        val originalValue = ResourcesCompat.getFloat(
            context.resources,
            R.dimen.around_me_map_clustering_zoom_level_to_request_server
        )
        sharedPreferences.getFloat(
            "pref_override_clustering_zoom_level",
            originalValue
        )
    }

    /**
     * No replay and one buffered slot with DROP_LATEST: while a render (including its 50 ms delay)
     * is running, one extra request waits and any further ones are dropped. Emissions made before
     * beginListeningToEvents subscribes are lost.
     */
    private val mapMarkerRerenderQueue = MutableSharedFlow<Event<Unit>>(
        0, 1, BufferOverflow.DROP_LATEST
    )

    val networkBounds: LatLngBounds
        get() = appNetworkManager.network.bounds

    private val mapDelegate: IMapKitViewModelDelegate
        get() = aroundMeDelegate.mapDelegate

    /**
     * Must run before any display call, because mapDelegate and the map used by displayMarkers and
     * addMarker are read from aroundMeDelegate.
     */
    override fun initMap(mapDelegate: IMapKitViewModelDelegate) {
        aroundMeDelegate.mapDelegate = mapDelegate
    }

    private fun reloadAroundMeAndQuadTree(scope: CoroutineScope, visibleBounds: LatLngBounds) {
        // Visible-area items are requested first; with useProximityAll set, all items are then
        // loaded across the whole network bounds and the tree is rebuilt from the merged items
        // map.
        getDataFromBounds(scope, visibleBounds, ProximityContext.HOME_CLUSTERING)
        if (useProximityAll) {
            task(scope) {
                request {
                    getAllMapItems()
                }
                success { mapItems ->
                    filterMapMarkersLocal(mapItems, networkBounds)
                    quadTree = initQuadTree()
                }
            }
        }
    }

    override fun initMapData(
        scope: CoroutineScope,
        mapDelegate: IMapKitViewModelDelegate,
        visibleBounds: LatLngBounds
    ): Boolean {
        // Only the first call returns true and builds the tree; later calls do nothing.
        if (dataInitialized)
            return false
        dataInitialized = true
        initQuadTree()
        return true
    }

    override fun beginListeningToEvents(scope: CoroutineScope, visibleBounds: LatLngBounds) {
        // Set before the collector starts so that the non-null assertion in the config-update
        // handler holds; updateVisibleBounds keeps it current.
        currentVisibleBounds = visibleBounds
        getClusterConfig.updateEventFlow.onEach {
            reloadAroundMeAndQuadTree(scope, currentVisibleBounds!!)
        }.launchIn(scope)

        // Renders run one after another in this collector, and the delay spaces consecutive
        // renders by at least 50 ms.
        mapMarkerRerenderQueue.onEach {
            Timber.d("MarkerRenderQueue: Rendering markers")
            val timeOnStartDisplay = System.currentTimeMillis()
            displayMarkers(scope)
            val timeNow = System.currentTimeMillis()
            Timber.d("MarkerRenderQueue: Display Markers : ${timeNow - timeOnStartDisplay}ms")
            delay(50)
        }.launchIn(scope)
    }

    override fun updateVisibleBounds(visibleBounds: LatLngBounds) {
        currentVisibleBounds = visibleBounds
    }

    /**
     * Errors from the wrapped delegate's cleanup are ignored so that the tree is always dropped.
     */
    override fun cleanup() {
        try {
            aroundMeDelegate.cleanup()
        } catch (_: Exception) {
        }
        quadTree = null
    }

    override fun getDataFromBounds(
        scope: CoroutineScope,
        bounds: LatLngBounds,
        context: ProximityContext
    ) {
        // The loading LiveData is driven by the task while the bounded request runs.
        scope.task(loading = _loading) {
            request {
                getMapItems(bounds, context)
            }
            success {
                filterMapMarkers(it, bounds)
            }
        }
    }

    override suspend fun filterMapMarkers(newItems: List<MapItem>, bounds: LatLngBounds) {
        filterMapMarkersLocal(newItems, bounds)
    }

    /**
     *
     * Filter function to display update current map.
     *
     * @param newItems list of MapItem to update
     * @param bounds visible bounds of the map
     * @param calledFromMapItemsInitialisation the function has been called to init MapItems data (no need to removeItemsInBound)
     */
    suspend fun filterMapMarkersLocal(
        newItems: List<MapItem>,
        bounds: LatLngBounds,
        calledFromMapItemsInitialisation: Boolean = false
    ) {
        // Tree and map updates run on the main dispatcher, the same thread as move-triggered
        // renders, so the shared items, markers and tree are never touched concurrently.
        withContext(dispatcherProvider.main) {
            Timber.d("Before request : there's ${items.size} items")
            if (!calledFromMapItemsInitialisation) {
                // Items in the refreshed area are dropped from both the tree and the map first, so
                // stale ones vanish and fresh ones count as new below. Initial loads skip this.
                removeItemsInBound(bounds)
            }
            // Any marker whose id is absent from newItems is removed, even when it lies outside
            // bounds.
            removeUnwantedMarkers(newItems)
            newItems.forEach {
                // Only items that were not known yet are added to the quad tree
                if (items.put(it.id, it) == null) {
                    quadTree?.insertOrIgnore(it)
                }
            }
            Timber.d("After request : there's ${items.size} items")
            withContext(dispatcherProvider.main) {
                // The coroutine scope of this withContext block is passed along and used for icon
                // loading.
                displayMarkers(this)
            }
        }
    }

    /**
     * Remove MapItems located in the given bounds.
     *
     * @param bounds The bounds updated for filtering MapItems.
     */
    private fun removeItemsInBound(bounds: LatLngBounds) {
        val timeOnStartRemovingItemsInBound = System.currentTimeMillis()
        // The tree and the items map are cleared over the same area so that the two stay
        // consistent.
        quadTree?.remove(bounds.toBoundingBox())
        val itemsFiltered = items.filter {
            bounds.contains(it.value.latLng)
        }
        itemsFiltered.forEach {
            items.remove(it.key)
        }

        val timeNow = System.currentTimeMillis()
        Timber.d("  Removing items from bound : ${timeNow - timeOnStartRemovingItemsInBound}ms")
    }

    /**
     * Remove from the map the markers whose MapItem is not in the given list.
     *
     * @param newList List of MapItem whose markers are kept.
     */
    private suspend fun removeUnwantedMarkers(newList: List<MapItem>) {
        val timeOnStartRemovingUnwantedMarkers = System.currentTimeMillis()
        // The markers to drop are picked first; their removal then runs on main.
        val unwantedItemsWithMarkers =
            markers.filter { (it.key in newList.map { item -> item.id }).not() }

        withContext(dispatcherProvider.main) {
            unwantedItemsWithMarkers.keys.forEach {
                removeMarker(it)
            }
        }
        Timber.d("Removed ${unwantedItemsWithMarkers.size} unwanted markers")
        val timeNow = System.currentTimeMillis()
        Timber.d("  Removing unwanted markers : ${timeNow - timeOnStartRemovingUnwantedMarkers}ms")
    }


    override fun displayMarkersOnMove(scope: CoroutineScope) {
        // Only signals the render queue; the passed scope is unused because rendering happens in
        // the collector started by beginListeningToEvents.
        mapMarkerRerenderQueue.tryEmit(Event(Unit))
    }

    override fun displayMarkers(scope: CoroutineScope) {
        // With no map yet, or if reading it fails, the pass is skipped silently.
        val map = try {
            mapDelegate.doNotUseThisMap!!
        } catch (e: Exception) {
            return
        }

        // Zoom as a percentage: camera zoom 14 gives 14 × 100 / 21 ≈ 66.7.
        val zoomLevel = getZoomPercentage(map.cameraPosition.zoom)
        // Below the lowest cluster level every marker is cleared, except the enlarged one that
        // removeMarker protects.
        if (zoomLevel < minZoomLevel) {
            if (markers.isNotEmpty()) {
                markers.keys.toList().forEach {
                    removeMarker(it)
                }
            }
            return
        }

        val targetVisibleBounds = map.visibleRegion
        // Markers that scrolled out of view are dropped before new ones are added.
        val markersNotInBounds = markers.filter { marker ->
            !targetVisibleBounds.contains(marker.value.position)
        }
        markersNotInBounds.forEach {
            removeMarker(it.key)
        }
        Timber.d("  Currently removing ${markersNotInBounds.size} markers")

        val visibleBound = targetVisibleBounds.toBoundingBox()
        val quadtreeReadyTime = System.currentTimeMillis()
        // Rebuilds the tree from the items map if cleanup cleared it.
        val currentQuadTree = quadTree ?: initQuadTree()
        val inBoundItemsId = currentQuadTree.intersect(visibleBound).map { it.id }
        val quadTreeIntersecTime = System.currentTimeMillis()
        Timber.d("  IntersecTime ${quadTreeIntersecTime - quadtreeReadyTime}ms")
        val currentZoom = currentZoomLevelOnMapIdle
        // True on the first pass after the idle zoom changes; because the resize ratio depends on
        // zoom, every existing marker then gets a new icon.
        val iszooming = if (currentZoomLevel != currentZoom) {
            currentZoomLevel = currentZoom
            true
        } else {
            false
        }
        val time = System.currentTimeMillis()


        inBoundItemsId.forEach {
            // Ids can come back from the tree after their item has left the map; those are
            // skipped.
            val item = items[it] ?: return@forEach
            // The previous type is kept so that a change caused by updateMarkerTypeForZoom can be
            // detected.
            val type = item.markerType
            updateMarkerTypeForZoom(item, zoomLevel)
            if (markers.containsKey(item.id)) {
                // An existing marker keeps its icon unless its type changed or the zoom moved;
                // either way it is still removed when its category has been deselected.
                if (type != item.markerType || iszooming) {
                    when (item.markerType) {
                        MarkerType.REDUCE,
                        MarkerType.NAME,
                        MarkerType.LINE_PICTO,
                        MarkerType.NAME_AND_LINE_PICTO,
                        MarkerType.FULL -> {
                            if (filteringDelegate.isCategorySelected(item)) {
                                markers[item.id]?.let { marker ->
                                    updateMarker(marker, item, scope)
                                }
                            } else {
                                removeMarker(item.id)
                            }
                        }

                        MarkerType.UNDEFINED -> {
                            removeMarker(item.id)
                        }
                    }
                } else {
                    if (!filteringDelegate.isCategorySelected(item)) {
                        removeMarker(item.id)
                    }
                }
            } else {
                when (item.markerType) {
                    MarkerType.REDUCE,
                    MarkerType.NAME,
                    MarkerType.LINE_PICTO,
                    MarkerType.NAME_AND_LINE_PICTO,
                    MarkerType.FULL -> {
                        if (filteringDelegate.isCategorySelected(item)) {
                            addMarker(item, scope)?.let { marker ->
                                markers[item.id] = marker
                            }
                        }
                    }

                    // An item whose type resolves to UNDEFINED gets no marker; this call only
                    // clears a leftover map entry.
                    MarkerType.UNDEFINED -> {
                        removeMarker(item.id)
                    }
                }
            }
        }
        val timeNow = System.currentTimeMillis()
        Timber.d("  Foreach time : ${timeNow - time}ms for ${inBoundItemsId.size} items")
    }

    /**
     * Reduced markers use the fixed reduced size; every other type is sized by the default
     * delegate.
     */
    override fun getMarkerSizeFromItem(item: MapItem) = when (item.markerType) {
        MarkerType.REDUCE -> markerReducedSize
        MarkerType.NAME,
        MarkerType.LINE_PICTO,
        MarkerType.NAME_AND_LINE_PICTO,
        MarkerType.FULL,
        MarkerType.UNDEFINED -> aroundMeDelegate.getMarkerSizeFromItem(item)
    }

    override fun getMarkerAnchorFromItem(item: MapItem) = when (item.markerType) {
        // Reduced markers are circles, so they are anchored at their centre.
        MarkerType.REDUCE -> Pair(0.5f, 0.5f)
        MarkerType.NAME,
        MarkerType.LINE_PICTO,
        MarkerType.NAME_AND_LINE_PICTO,
        MarkerType.FULL,
        MarkerType.UNDEFINED -> aroundMeDelegate.getMarkerAnchorFromItem(item)
    }

    override fun getZoomLevelToRequestServerOnMove(): Float = mapZoomLevelToRequestServer

    override fun addItem(item: MapItem) {
        // Adds to the tree only; items and markers are not updated here.
        quadTree?.insertOrIgnore(item)
    }

    override fun addMarker(item: MapItem, scope: CoroutineScope): Marker? {
        // Throws when the map is not ready; displayMarkers already returns early in that case
        // before reaching this point.
        val googleMap = mapDelegate.doNotUseThisMap
            ?: throw NullPointerException("Map is not ready to display markers")
        val pair = getMarkerAnchorFromItem(item)
        val options = MarkerOptions().apply {
            position(item.latLng)
            anchor(pair.first, pair.second)
            icon(getClusteringBitmap(item, scope))
        }
        val marker = googleMap.addMarker(options.zIndex(item.defaultZIndex))
        // The item is stored as the tag so that a marker can be mapped back to its item.
        marker?.tag = item
        return marker
    }

    private fun initQuadTree(): MapQuadTree {
        val quadTree = MapQuadTree(
            bounds = networkBounds.toBoundingBox(),
            capacity = quadTreeCapacity,
            level = quadTreeLevel
        )
        // Iterates over a copy of the items map and ignores items the tree refuses, then stores
        // the tree before returning it.
        items.toMutableMap().forEach { entry -> quadTree.insertOrIgnore(entry.value) }
        this.quadTree = quadTree
        return quadTree
    }


    fun removeMarker(mapItemId: String) {
        // The item shown as the enlarged marker is never removed here, so a selection survives
        // re-renders and zoom clearing.
        val id = currentBigMarker?.first?.id
        if (mapItemId == id) return
        try {
            // IllegalArgumentException from the map's remove is logged, and the entry is dropped
            // from markers in every case.
            markers[mapItemId]?.remove()
        } catch (e: IllegalArgumentException) {
            Timber.d(e)
        }
        markers.remove(mapItemId)
    }

    private fun updateMarker(marker: Marker, item: MapItem, scope: CoroutineScope) {
        // The enlarged marker is left untouched so that its larger icon is not replaced.
        if (item.id == currentBigMarker?.first?.id) return
        val pair = getMarkerAnchorFromItem(item)
        try {
            marker.apply {
                setIcon(getClusteringBitmap(item, scope))
                setAnchor(pair.first, pair.second)
                tag = item
            }
        } catch (e: IllegalArgumentException) {
            Timber.d(e)
        }
    }

    /**
     * Each marker type maps to the wrapped delegate's icon with its own label flags, except
     * REDUCE, which draws a cached coloured circle.
     */
    private fun getClusteringBitmap(item: MapItem, scope: CoroutineScope) = when (item.markerType) {
        MarkerType.REDUCE -> getReducedBitmap(item)
        MarkerType.NAME -> aroundMeDelegate.getBitmapDescriptor(
            item,
            showName = true,
            showLines = false,
            scope = scope
        )
        MarkerType.LINE_PICTO -> aroundMeDelegate.getBitmapDescriptor(
            item,
            showName = false,
            showLines = true,
            scope = scope
        )
        MarkerType.NAME_AND_LINE_PICTO -> aroundMeDelegate.getBitmapDescriptor(
            item,
            showName = true,
            showLines = true,
            scope = scope
        )
        MarkerType.FULL -> aroundMeDelegate.getBitmapDescriptor(
            item,
            scope = scope
        )
        // displayMarkers never asks for an icon for UNDEFINED items, so reaching this branch
        // throws.
        MarkerType.UNDEFINED -> error("UNDEFINED MarkerType should not have an icon requested")

    }.let { bitmapDescriptor ->
        if (getMarkerResizeRatio() == 1f) return@let bitmapDescriptor
        getBitmapResizedByRatio(bitmapDescriptor)
    }

    private fun getBitmapResizedByRatio(bitmap: BitmapDescriptor): BitmapDescriptor {
        val markerRatio = getMarkerResizeRatio()
        // Descriptors with no bitmap are returned as they are.
        return bitmap.bitmap?.let {
            BitmapDescriptorFactory.fromBitmap(
                Bitmap.createScaledBitmap(
                    it,
                    (it.width * markerRatio).roundToInt(),
                    (it.height * markerRatio).roundToInt(),
                    true
                )
            )
        } ?: bitmap
    }

    private fun getMarkerResizeRatio(): Float {
        // Scales with the idle zoom: zoom 21 gives ratio 1 and a result of 1 × 1.54 = 1.54; zoom
        // 14 gives about 0.667 × 1.207 ≈ 0.80.
        val zoom = currentZoomLevelOnMapIdle
        val ratio = zoom / MAX_MAP_ZOOM_LEVEL
        val pourquoiPasUnePuissance = (ratio - 0.76 + 1.3).toFloat()
        return ratio * pourquoiPasUnePuissance
    }

    private fun getReducedBitmap(item: MapItem): BitmapDescriptor {
        val color = item.getReducedPointColor(context)
        // Reduced markers are cached by color
        return MapKitViewModelDelegate.mapIconsBitmaps[color.toString()] ?: run {
            val circleReduceDrawable =
                (AppCompatResources.getDrawable(context, R.drawable.circle_reduce_marker) as GradientDrawable).apply {
                    setColor(color)
                }
            val bitmap = circleReduceDrawable.toBitmap(markerReducedSize, markerReducedSize)
            val descriptorBitmap = BitmapDescriptorFactory.fromBitmap(bitmap)
            MapKitViewModelDelegate.mapIconsBitmaps[color.toString()] = descriptorBitmap
            return descriptorBitmap
        }
    }

    private fun updateMarkerTypeForZoom(item: MapItem, zoomLevel: Float) {
        // Failures from the range checks fall back to UNDEFINED, which hides the item.
        val markerType = try {
            when (item) {
                is PointOfInterest -> poiMarkerTypeForZoom(item, zoomLevel)
                else -> {
                    if (item.isInSmallRange(zoomLevel)) {
                        MarkerType.REDUCE
                    } else if (item.isInFullRange(zoomLevel)) {
                        MarkerType.FULL
                    } else {
                        MarkerType.UNDEFINED
                    }
                }
            }
        } catch (_: Exception) {
            MarkerType.UNDEFINED
        }
        // Sets the item's type in place; displayMarkers compares the old type with this result.
        item.markerType = markerType
    }

    private fun poiMarkerTypeForZoom(item: PointOfInterest, zoomLevel: Float): MarkerType {
        // Points of interest with showNameOnMap set are always NAME or FULL, so they are never
        // reduced or hidden. The others step down from FULL to REDUCE and then to UNDEFINED.
        return if (item.showNameOnMap && item.isInNameRange(zoomLevel)) {
            MarkerType.NAME
        } else if (item.showNameOnMap && !item.isInNameRange(zoomLevel)) {
            MarkerType.FULL
        } else if (!item.showNameOnMap && item.isInFullRange(zoomLevel)) {
            MarkerType.FULL
        } else if (!item.showNameOnMap && item.isInSmallRange(zoomLevel)) {
            MarkerType.REDUCE
        } else {
            MarkerType.UNDEFINED
        }
    }

    private fun quadTesting(items: List<MapItem>) {
        var testNumber = 0
        for (i in 1..5) {
            val capacity = i * 300
            innerQuadTesting(items, capacity, 5, testNumber)
            innerQuadTesting(items, capacity, 7, testNumber + 1)
            innerQuadTesting(items, capacity, 9, testNumber + 2)
            innerQuadTesting(items, capacity, 11, testNumber + 3)
            testNumber += 4
        }
    }

    @OptIn(ExperimentalTime::class)
    private fun innerQuadTesting(items: List<MapItem>, capacity: Int, level: Int, tryNumber: Int) {
        val mark = TimeSource.Monotonic.markNow()
        var ignored = 0
        MapQuadTree(
            bounds = networkBounds.toBoundingBox(),
            capacity = capacity,
            level = level
        ).let { qTree ->
            items.forEach { item ->
                try {
                    qTree.insertOrIgnore(item)
                } catch (e: Exception) {
                    ignored++
                }
            }
        }
        Timber.d("QuadTesting $tryNumber ($capacity-$level) took : ${mark.elapsedNow()} w/ $ignored")
    }

    /**
     * Turns a camera zoom into a percentage of MAX_MAP_ZOOM_LEVEL; 21 gives 100.
     */
    private fun getZoomPercentage(zoomLevel: Float): Float {
        return (zoomLevel * 100) / MAX_MAP_ZOOM_LEVEL
    }

    override var currentBigMarker: Pair<MapItem, Marker>?
        get() = aroundMeDelegate.currentBigMarker
        set(value) {
            aroundMeDelegate.currentBigMarker = value
        }

    override var currentZoomLevelOnMapIdle: Float
        get() = aroundMeDelegate.currentZoomLevelOnMapIdle
        set(value) {
            aroundMeDelegate.currentZoomLevelOnMapIdle = value
        }

    /**
     * The same mutable map as aroundMeDelegate's, so changes made here show up there.
     */
    override val items: MutableMap<String, MapItem>
        get() = aroundMeDelegate.items

    override var markerOptions: List<Pair<MapItem, MarkerOptions>>
        get() = aroundMeDelegate.markerOptions
        set(value) {
            aroundMeDelegate.markerOptions = value
        }

    /**
     * Ordered by insertion and shared with aroundMeDelegate, keyed by item id.
     */
    override val markers: LinkedHashMap<String, Marker>
        get() = aroundMeDelegate.markers

    override var markersShowedByZoomLevel: Boolean
        get() = aroundMeDelegate.markersShowedByZoomLevel
        set(value) {
            aroundMeDelegate.markersShowedByZoomLevel = value
        }

    /**
     * Switching home mode does nothing in this delegate.
     */
    override fun onModeChange(scope: CoroutineScope, mode: HomeViewModel.HomeMode) {
    }
}
