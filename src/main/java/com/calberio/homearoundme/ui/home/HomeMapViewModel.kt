/*
 * Animates a clicked marker's size over the two values of range, and the kind of item decides
 * which image the map delegate animates. Branded items use their operator, and items with a POI
 * use that POI with an optional name label. Moded items use the mode icon URL or else the mode,
 * and all other items use their icon and colour resources. The resize value always comes from
 * getMarkerSizeFromItem.
 */
package com.calberio.homearoundme.ui.home

import android.view.animation.BaseInterpolator
import android.view.animation.LinearInterpolator
import com.calberio.core.util.getModeIconUrl
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.maps.model.Marker
import com.calberio.model.core.data.network.AppNetwork
import android.content.Context
import android.content.SharedPreferences
import android.location.Address
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.commonservices.ApiAvailability
import com.calberio.commonservices.ConnectionResult
import com.calberio.core.R as CoreR
import com.calberio.core.data.network.shouldDisplayCompass
import com.calberio.core.util.generics.sendWhenChanged
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.features.HomeAroundMe
import com.calberio.features.hasFeature
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.DisruptionPlace
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneShape
import com.calberio.homearoundme.data.model.aroundme.map.BikePark
import com.calberio.homearoundme.data.model.aroundme.map.BikeRentalAgency
import com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.CarSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.ChargingStation
import com.calberio.homearoundme.data.model.aroundme.map.FavoritePlace
import com.calberio.homearoundme.data.model.aroundme.map.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.map.Park
import com.calberio.homearoundme.data.model.aroundme.map.ParkAndRide
import com.calberio.homearoundme.data.model.aroundme.map.PointOfInterest
import com.calberio.homearoundme.data.model.aroundme.map.PointOfSale
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingAd
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingPark
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.SecureBikePark
import com.calberio.homearoundme.data.model.aroundme.map.StopArea
import com.calberio.homearoundme.data.model.aroundme.toMapItem
import com.calberio.homearoundme.domain.DrawZoneShapeUseCase
import com.calberio.homearoundme.domain.shouldHaveBorder
import com.calberio.homearoundme.tools.quadtree.toBoundingBox
import com.calberio.homearoundme.ui.aroundme.AroundMeMapClusterDelegate
import com.calberio.homearoundme.ui.aroundme.IAroundMeMapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityMapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityTemporaryCategoryFilter
import com.calberio.log.Timber
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.SphericalUtil
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.MapType
import com.calberio.maps.model.MarkerOptions
import com.calberio.maps.model.Polygon
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.feature.homearoundme.v2.MapStyle
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.favorites.FavoritePlacesMapDelegate
import com.`is`.android.sharedextensions.hasFeatureFlag
import com.`is`.android.sharedextensions.offsetLongitude
import com.`is`.android.tools.ISGeocoder
import com.`is`.android.tools.MapTools
import java.util.ConcurrentModificationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MapItem.animateIconSize(
    mapDelegate: IMapKitViewModelDelegate,
    clickedMarker: Marker,
    range: Pair<Float, Float>,
    interpolator: BaseInterpolator = LinearInterpolator(),
    duration: Int = 150,
    getMarkerSizeFromItem: (item: MapItem) -> Int,
) {
    val brand: AppNetwork.Operator? = (this as? AroundMeItem.Branded)?.brand
    // Branches are checked in order, so an item that is both branded and has a POI takes the brand
    // branch.
    when {
        brand != null -> mapDelegate.animateMarkerItemSize(
            brand,
            iconSize = getMarkerSizeFromItem(this),
            marker = clickedMarker,
            fromToValues = range,
            duration = duration,
            interpolator = interpolator
        )
        // The label is the name only when the item shows its name on the map and its marker type
        // is NAME, and otherwise it is null.
        this is AroundMeItem.HasPoi -> mapDelegate.animateMarkerItemSize(
            this.poi,
            name = if (!this.showNameOnMap || this.markerType != MapItem.MarkerType.NAME) null else this.name,
            iconSize = getMarkerSizeFromItem(this),
            marker = clickedMarker,
            fromToValues = range,
            duration = duration,
            interpolator = interpolator
        )
        this is AroundMeItem.Modded -> this.modeImageName?.let {
            mapDelegate.animateMarkerItemSize(
                it.getModeIconUrl(),
                iconSize = getMarkerSizeFromItem(this),
                marker = clickedMarker,
                fromToValues = range,
                duration = duration,
                interpolator = interpolator
            )
        } ?: let {
            // Reached only when modeImageName is null.
            mapDelegate.animateMarkerItemSize(
                this.mode,
                iconSize = getMarkerSizeFromItem(this),
                marker = clickedMarker,
                fromToValues = range,
                duration = duration,
                interpolator = interpolator
            )
        }
        else -> {
            val markerColor = this.colorRes
            val markerImage = this.iconRes
            mapDelegate.animateMarkerItemSize(getMarkerSizeFromItem(this), markerImage, markerColor, clickedMarker, range, duration, interpolator)
        }
    }
}

/*
 * Drives the home map: it receives the map once it is ready, wires the camera, click, marker and
 * polygon listeners, and turns map activity into LiveData events for the screen. Most marker,
 * shape and map access comes from the delegates the class implements by delegation, so collections
 * such as markers, polygons, circles and polyline, and helpers such as whenMapIsReady, are state
 * shared with those delegates. At creation, if the services check passes, it moves the map to the
 * last known position and loads the first data. After that, camera-idle events decide by distance
 * and zoom when to publish a stable position for new requests. Clicks on map, list and zone items
 * enlarge a single focused marker and draw or clear zone shapes through DrawZoneShapeUseCase.
 */
/**
 * The context argument is not kept as a property; only the lazy flags, the init block and the
 * camera-idle listener capture it for resource and feature lookups.
 */
class HomeMapViewModel(
    context: Context,
    val isProximityV2Enabled: Boolean,
    private val appNetworkManager: AppNetworkManager,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val apiAvailability: ApiAvailability,
    internal val mapDelegate: MapKitViewModelDelegate,
    private val aroundMeMapDelegate: IAroundMeMapDelegate,
    private val proximityMapDelegate: ProximityMapDelegate,
    private val tagManager: SDKTagManager,
    private val drawZoneShape: DrawZoneShapeUseCase,
    private val mapFavoritePlaces: FavoritePlacesMapDelegate,
    private val geocoder: ISGeocoder,
    val sharedPreferences: SharedPreferences,
    private val temporaryCategoryFilter: ProximityTemporaryCategoryFilter
) : ViewModel(), OnMapReadyCallback, IMapKitViewModelDelegate by mapDelegate,
    IAroundMeMapDelegate by aroundMeMapDelegate, ProximityMapDelegate by proximityMapDelegate {

    /**
     * Zoom used by every moveMapTo and animateMapTo call here. It starts at 0, is set from the
     * around_me_map_zoom_level dimension in init, and is then overwritten on each camera move, so
     * later animations keep the user's current zoom.
     */
    private var currentZoomLevel = 0f
    /**
     * Holds the last emitted zooming-out state, so onCameraMove fires the event only when the
     * state flips.
     */
    private var hasZoomedOut: Boolean = false
    /**
     * Position the map returns to in setMapPadding. It is set in init, on user-driven moves and on
     * idle, or replaced by the clicked item's position when mapIdleForMarkerPosition is pending.
     */
    var lastMapPosition: LatLng? = null
    /**
     * Starts true. It flips in onCameraMove when the zoom crosses zoomLevelToRequestServerOnMove
     * in either direction.
     */
    var hasZoomedInEnoughToRequest: Boolean = true
        private set
    /**
     * True at start and after animateToUserPosition. It becomes false on the first camera move
     * that the API did not cause.
     */
    var mapCenteredOnUserPosition: Boolean = true
        private set

    /**
     * Each interaction is exposed as a read-only LiveData backed by a private mutable one, with
     * the values wrapped in Event.
     */
    private val _mapClicked = MutableLiveData<Event<LatLng>>()
    val mapClicked: LiveData<Event<LatLng>> = _mapClicked
    /**
     * Receives Loading at once and then Data once geocoding finishes.
     */
    private val _mapLongClicked = MutableLiveData<Event<MapLongClickedEvent>>()
    val mapLongClicked: LiveData<Event<MapLongClickedEvent>> = _mapLongClicked
    private val _markerClicked = MutableLiveData<Event<MapItem>>()
    val markerClicked: LiveData<Event<MapItem>> = _markerClicked
    /**
     * Only ever receives false, when a user gesture starts moving the camera.
     */
    private val _mapStateChanged = MutableLiveData<Event<Boolean>>()
    val mapStateChanged: LiveData<Event<Boolean>> = _mapStateChanged
    private val _mapStartedMoving = MutableLiveData<Event<Unit>>()
    val mapStartedMoving: LiveData<Event<Unit>> = _mapStartedMoving
    private val _polygonClicked = MutableLiveData<Event<Polygon>>()
    val polygonClicked: LiveData<Event<Polygon>> = _polygonClicked
    private val _isZoomingOutEvent = MutableLiveData<Event<Boolean>>()
    val isZoomingOutEvent: LiveData<Event<Boolean>> = _isZoomingOutEvent
    private val _isZoomedInEnoughToRequestEvent = MutableLiveData<Event<Boolean>>()
    val isZoomedInEnoughToRequestEvent: LiveData<Event<Boolean>> = _isZoomedInEnoughToRequestEvent
    private val _mapPositionChanged = MutableLiveData<Event<Unit>>()
    val mapPositionChanged: LiveData<Event<Unit>> = _mapPositionChanged

    /**
     * Event fired once the Map had been moved and is idle for more than [MAP_IDLE_DELAY]
     */
    private val _mapPositionStableEvent = MutableLiveData<Event<LatLng>>()
    /**
     * Only the debounced job in onCameraIdle sets this, and only when the camera target still
     * equals lastMapPositionRequested after the delay.
     */
    val mapPositionStableEvent: LiveData<Event<LatLng>> = _mapPositionStableEvent

    /**
     * Emitted only when the clustering zoom-level flag is on.
     */
    private val _mapZoomLevelEvent = MutableLiveData<Event<Float>>()
    val mapZoomLevelEvent: LiveData<Event<Float>> = _mapZoomLevelEvent

    /**
     * A StateFlow, so observers of the LiveData get the latest bearing; onCameraMove updates it on
     * every move.
     */
    private val _bearing = MutableStateFlow(0f)
    val bearing = _bearing.asLiveData()


    /**
     * Mirrors map.isBuildingEnabled; setBuildingEnabled writes it together with the persisted
     * preference.
     */
    internal val _isBuildingEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isBuildingEnabled = _isBuildingEnabled.asLiveData()
    /**
     * Keyed by the place id as a string, so a new emission for the same place replaces its marker
     * instead of stacking a second one.
     */
    internal val favoritePlaceMarkers = LinkedHashMap<String, Marker>()
    private val hasClustering by lazy { context.hasFeature(HomeAroundMe.MapCluster) }
    private val isZoomLevelShowEnabled by lazy { context.hasFeatureFlag(CoreR.bool.pref_clustering_zoom_level) }

    /**
     * Stays null until init has positioned the map. While it is null, onCameraMove returns early
     * and onCameraIdle skips the request logic.
     */
    private var lastMapPositionRequested: LatLng? = null

    /**
     * Holds at most one marker, because setCustomPositionMarker resets it through
     * resetCurrentBigMarker before adding a new one.
     */
    private var customPositionMarker: Marker? = null

    /**
     * Read once from resources. setOptions uses it to enable or disable tilt gestures.
     */
    val isMap3DActionEnabled by lazy { context.resources.getBoolean(R.bool.around_me_map_3d_action_enabled) }

    init {
        // Without available services, nothing here runs: the map keeps its default camera and
        // lastMapPositionRequested stays null, so camera moves never lead to data requests.
        if (hasPlayService(context)) {
            viewModelScope.launch {
                currentZoomLevel = ResourcesCompat.getFloat(
                    context.resources,
                    R.dimen.around_me_map_zoom_level
                )

                // The position is resolved before waiting for the map, so the map move happens as
                // soon as the map is ready.
                val position = locationClient.getLastPositionInBoundsOrNetworkPosition()
                lastMapPosition = position
                whenMapIsReady { map ->
                    map ?: return@whenMapIsReady
                    moveMapTo(map, position, currentZoomLevel)
                    // Marks the initial position as already requested. The idle event that follows
                    // this move then measures about 0 m against it, below the 10 m threshold, so
                    // no second request is fired.
                    lastMapPositionRequested = position
                    // The first data load uses the bounds visible right after the move and runs in
                    // this coroutine's scope.
                    initMapData(this@launch, mapDelegate, map.visibleRegion)
                }
            }
        }
    }

    fun listenToMapOptionsChanges(fragmentContext: Context) {
        proximityMapDelegate.emitToMap(this, fragmentContext)
    }

    /**
     * Clears the shared marker and shape collections before each delegate cleans up;
     * super.onCleared runs last.
     */
    public override fun onCleared() {
        markers.clear()
        markerOptions = emptyList()
        polyline.clear()
        circles.clear()
        polygons.clear()
        aroundMeMapDelegate.cleanup()
        mapDelegate.onCleared()
        proximityMapDelegate.cleanup()
        super.onCleared()
    }

    /**
     * Satisfies the delegated cleanup contract with a no-op; the delegates' own cleanups run from
     * onCleared.
     */
    override fun cleanup() {}

    /**
     * The order matters: the map delegate receives the map first, then the around-me delegate is
     * initialised with that delegate, and only then are listeners and UI options applied.
     */
    override fun onMapReady(map: MapKit) {
        mapDelegate.onMapReady(map)
        aroundMeMapDelegate.initMap(mapDelegate)
        map.setOptions()
    }

    /**
     * Redisplays markers in the view model scope; any failure is only logged.
     */
    fun resume() {
        viewModelScope.launch {
            try {
                aroundMeMapDelegate.displayMarkers(this)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * @param shouldMoveCamera whether the camera should be moved back to the last map position as well.
     */
    fun setMapPadding(shouldMoveCamera: Boolean, left: Int, top: Int, right: Int, bot: Int) {
        // Does nothing while no map is available.
        val map = doNotUseThisMap ?: return
        setMapPadding(map, left, top, right, bot)
        if (shouldMoveCamera) {
            // Jumps without animation to the stored position, keeping the current zoom; nothing
            // moves when no position is stored yet.
            lastMapPosition?.let { moveMapTo(map, it, currentZoomLevel) }
        }
    }

    fun animateToUserPosition() = viewModelScope.launch {
        // The location is fetched first; map calls then switch to the main dispatcher.
        val location = locationClient.getLastOrNetworkPosition()
        withContext(dispatcherProvider.main) {
            doNotUseThisMap?.let { animateMapTo(it, location, currentZoomLevel) }
            // Set even when no map exists, so later user moves are the only thing that clears it.
            mapCenteredOnUserPosition = true
        }
        tagManager.track(Events.AROUND_ME_CENTER.value) {
            mixpanel { }
            batch { }
        }
        // A precise location is requested after the camera has already moved to the last or
        // network position.
        locationClient.requestExactLocation()
    }

    fun resetBigMarker() {
        resetCurrentBigMarker()
    }

    fun setCameraMapToLastPosition() {
        lastMapPosition = doNotUseThisMap?.cameraPosition?.target
    }


    /**
     * Only ConnectionResult.SUCCESS counts as available; any other result disables the map setup
     * in init.
     */
    fun hasPlayService(context: Context): Boolean {
        return apiAvailability.areServicesAvailable(context) == ConnectionResult.SUCCESS
    }


    fun drawZone(zoneShapes: List<ZoneShape>, zoomOnShapes: Boolean) {

        val latLngBounds: LatLngBounds.Builder = LatLngBounds.Builder()
        // The camera is saved into the delegate's savedZoomLevel and savedPosition only when the
        // view will zoom onto the shapes, and before any drawing moves it.
        if (zoomOnShapes) {
            doNotUseThisMap?.let {
                savedZoomLevel = it.cameraPosition.zoom
                savedPosition = it.cameraPosition.target
            }
        }

        doNotUseThisMap?.let {
            for (zone in zoneShapes) {
                // Each zone is drawn into the shared circles, polyline and polygons collections,
                // and the use case receives the bounds builder used for zooming below.
                drawZoneShape.invoke(
                    it,
                    zone,
                    latLngBounds,
                    circles,
                    polyline,
                    polygons
                )
            }
        }

        if (zoomOnShapes) {
            // runCatching turns a failing build, such as one where no shape contributed a point,
            // into null, so the camera does not move.
            runCatching { latLngBounds.build() }.getOrNull()?.let { bounds ->
                val latLngBounds = LatLngBounds(
                    bounds.southwest.offsetLongitude(
                        longitudeMeterOffset = -5.0,
                        latitudeMeterOffset = -1.05
                    ),
                    bounds.northeast.offsetLongitude(
                        longitudeMeterOffset = 5.0,
                        latitudeMeterOffset = 1.05
                    )
                )
                // Padding 0, because the margin is already built into the corners.
                doNotUseThisMap?.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(latLngBounds, 0)
                )
            }
        }
    }

    /**
     * The encoded shape string is decoded into points and drawn as one line in the shared polyline
     * collection.
     */
    fun drawShape(shape: String, color: Int) {
        Timber.d("Drawing a shape on the map")
        val points = arrayListOf<LatLng>()
        points.addAll(MapTools.decode(shape).toList())
        doNotUseThisMap?.let { drawZoneShape.drawLine(it, polyline, points, color) }
    }

    fun removePolygon() {
        // Polygons whose id appears in staticPolygons survive. The others are first removed from
        // the map while iterating, then dropped from the list in a separate pass. For example,
        // with A and static B, A disappears from both the map and the list, and B stays.
        val idsToKeep = staticPolygons().map { it.id }

        val iterator = polygons.iterator()
        while (iterator.hasNext()) {
            val polygon = iterator.next()
            if (!idsToKeep.contains(polygon.id)) {
                polygon.remove()
            }
        }

        polygons.removeAll { !idsToKeep.contains(it.id) }
    }

    /**
     * Unlike shapes and polygons, circles have no static exceptions: all of them are removed.
     */
    private fun removeCircles() {
        circles.forEach { it.remove() }
        circles.clear()
    }

    private fun removeShape() {
        // Same two-pass rule as removePolygon, using staticShapes. Inside the loop, the local
        // polyline is a single line and shadows the collection.
        val idsToKeep = staticShapes().map { it.id }

        val iterator = polyline.iterator()
        while (iterator.hasNext()) {
            val polyline = iterator.next()
            if (!idsToKeep.contains(polyline.id)) {
                polyline.remove()
            }
        }
        polyline.removeAll { !idsToKeep.contains(it.id) }
    }

    /**
     * Static shapes and polygons stay on the map; every circle goes.
     */
    fun removeDrawables() {
        Timber.d("Removing all drawables from the map.")
        removeShape()
        removePolygon()
        removeCircles()

    }


    /**
     * Runs in a coroutine because setCategory is called from one, then redisplays markers.
     */
    fun filterMapFromCategoryChange(category: ProximityFilters.Category?) {
        viewModelScope.launch {
            aroundMeMapDelegate.filteringDelegate.setCategory(category)
            finishFiltering()
        }
    }

    /**
     * Sets the filters and redisplays markers on the calling thread, with no coroutine.
     */
    internal fun filterMapFromCategoryChange(categoryList: List<ProximityFilters>?) {
        aroundMeMapDelegate.filteringDelegate.setFilters(categoryList)
        finishFiltering()
    }

    /**
     * The when is exhaustive over MapStyle; without a map the style is not applied.
     */
    internal fun setMapStyle(style: MapStyle) {
        doNotUseThisMap?.mapType = when (style) {
            MapStyle.DEFAULT -> MapType.MAP_TYPE_NORMAL
            MapStyle.SATELLITE -> MapType.MAP_TYPE_SATELLITE
        }
    }

    /**
     * Deferred until the map is ready, so it can be called before onMapReady.
     */
    fun setIsMyLocationEnabled(enabled: Boolean) {
        viewModelScope.launch {
            whenMapIsReady { map -> map?.isMyLocationEnabled = enabled }
        }
    }

    /**
     * Marker display errors are logged as warnings, never thrown to the caller.
     */
    private fun finishFiltering() {
        try {
            displayMarkers(viewModelScope)
        } catch (e: Exception) {
            Timber.w(e)
        }


    }

    /**
     * Tracks the click, keeps the item's position in AROUND_ME mode, animates to it and enlarges
     * its marker.
     */
    fun mapItemClicked(context: Context, currentMode: HomeViewModel.HomeMode, mapItem: MapItem) {
        tagManager.track(Events.AROUND_ME_ITEM.value) {
            // One extras block is built once and shared by the mixpanel and batch trackers, so
            // both receive identical extras.
            val b: ExtrasBuilder.() -> Unit = {
                extra(Events.GEO.value to "${mapItem.latLng.latitude},${mapItem.latLng.longitude}")
                getMapItemMode(mapItem)?.let { extra(Events.MODE.value to it) }
                extra(Events.MSP.value to (mapItem.brand?.name ?: Events.NO_MSP.value))
                extra(Events.FREE_FLOATING.value to (mapItem is FreeFloatingVehicle))
                extra(Events.CONTEXT.value to Events.CONTEXT_MAP.value)
            }

            mixpanel {
                extras(b)
            }
            batch {
                extras(b)
            }
        }
        // Only in AROUND_ME mode does the next idle keep the item position instead of treating the
        // move as a new location to request.
        if (currentMode == HomeViewModel.HomeMode.AROUND_ME) {
            mapIdleForMarkerPosition = mapItem.latLng
        }

        viewModelScope.launch(dispatcherProvider.main) {
            whenMapIsReady { map -> map?.let { animateMapTo(it, mapItem.latLng, currentZoomLevel) } }
        }
        // Runs right away; it does not wait for the camera animation to finish.
        setCurrentBigMarker(context, mapItem, viewModelScope)
    }

    /**
     * Clears the previous drawables, enlarges a marker only for a DisruptionPlace, then draws and
     * zooms onto the zone (after the marker, whose enlarging clears the drawables).
     */
    fun proximityZoneItemClicked(context: Context, item: ZoneItem) {
        removeDrawables()
        if (item is DisruptionPlace) {
            setCurrentBigMarker(context, item.toMapItem(), viewModelScope)
        }
        drawZone(item.shapes, true)
    }

    /**
     * Unlike mapItemClicked, this keeps the item position for the next idle in every mode.
     */
    fun proximityListItemClicked(context: Context, item: ProximityItem) {
        mapIdleForMarkerPosition = item.latLng
        viewModelScope.launch(dispatcherProvider.main) {
            whenMapIsReady { map -> map?.let { animateMapTo(it, item.latLng, currentZoomLevel) } }
        }
        // Failures while converting the item or enlarging its marker are only logged at debug
        // level.
        try {
            setCurrentBigMarker(context, item.toMapItem(), viewModelScope)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Returns the count of clustered items inside the visible bounds as text. It returns NotFound
     * when the delegate is not an AroundMeMapClusterDelegate, has no tree or finds no
     * intersection, and returns Error on any exception, including the case where no map exists.
     */
    fun getItemsInBounds(): String {
        return try {
            (aroundMeMapDelegate as? AroundMeMapClusterDelegate)?.quadTree
                ?.let { tree ->
                    tree.intersect(
                        doNotUseThisMap!!.visibleRegion.toBoundingBox()
                    )?.size?.toString()
                } ?: "NotFound"

        } catch (e: Exception) {
            "Error"
        }

    }

    fun updateZoomGestures(enable: Boolean) {
        Timber.d("isZoomGesturesEnabled : $enable")
        doNotUseThisMap?.uiSettings?.isZoomGesturesEnabled = enable
    }

    /**
     * Enabling or disabling rotation also shows or hides the compass.
     */
    fun updateRotateGestures(enable: Boolean) {
        Timber.d("isRotateGesturesEnabled : $enable")
        doNotUseThisMap?.uiSettings?.isRotateGesturesEnabled = enable
        doNotUseThisMap?.uiSettings?.isCompassEnabled = enable
    }

    /**
     * Registers the camera listeners, then the click listeners, then applies UI options from the
     * network and resources.
     */
    override fun MapKit.setOptions() {
        updateZoomGestures(true)
        setOnCameraMoveStartedListener(onCameraMoveStarted)
        setOnCameraMoveListener(onCameraMove)
        setOnCameraIdleListener(onCameraIdle)
        // The map click fires on the main thread, so the value is set directly.
        setOnMapClickListener {
            _mapClicked.value = Event(it)
        }
        setOnMapLongClickListener {
            // Loading is posted at once; Data follows from a coroutine once the geocoder answers.
            _mapLongClicked.postValue(Event(MapLongClickedEvent.Loading))
            viewModelScope.launch {
                _mapLongClicked.postValue(Event(MapLongClickedEvent.Data(getPositionFromGeocoder(it))))
            }
        }
        // Markers whose tag is not a MapItem return false, leaving the click unconsumed. REDUCE
        // markers are consumed without emitting an event.
        setOnMarkerClickListener { matchingMarker ->
            val mapItem = kotlin.runCatching { matchingMarker.tag as MapItem }.getOrNull()
                ?: return@setOnMarkerClickListener false
            if (mapItem.markerType != MapItem.MarkerType.REDUCE) {
                _markerClicked.value = Event(mapItem)
            }
            true
        }
        // A tag that implements PolygonClickListener is called first; the polygon is then posted
        // in every case.
        setOnPolygonClickListener {
            Timber.d("Clicked on Polygon listener with tag : ${it.tag}")
            (it.tag as? PolygonClickListener)?.onClick()
            _polygonClicked.postValue(Event(it))
        }

        // The network's compass setting controls both rotation gestures and compass visibility.
        uiSettings.isRotateGesturesEnabled = appNetworkManager.network.shouldDisplayCompass
        uiSettings.isCompassEnabled = appNetworkManager.network.shouldDisplayCompass
        uiSettings.setTiltGesturesEnabled(isMap3DActionEnabled)
        addFavoritePlacesToMap()
    }

    private fun addFavoritePlacesToMap() {
        // Skips the flow entirely when the favorites delegate reports nothing new.
        if (!mapFavoritePlaces.hasNewFavoritePlaces) return

        mapFavoritePlaces.favoritePlaceMarkers()
            .onEach { places ->
                withContext(Dispatchers.Main) {
                    places.forEach { (place, options) ->
                        val key = place.id.toString()
                        // The old marker for the same id is removed from the map before the new
                        // one is added. If addMarker returns null, the place ends up with no
                        // entry.
                        favoritePlaceMarkers.remove(key)?.remove()
                        addMarker(options)?.let { favoritePlaceMarkers[key] = it }
                    }
                }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * Reports the zoom at each idle, and only when the debug flag is on.
     */
    private fun updateZoomLevelForClusteringDebug(map: MapKit) {
        if (isZoomLevelShowEnabled){
            _mapZoomLevelEvent.value = Event(map.cameraPosition.zoom)
        }
    }

    /**
     * Enlarges one item's marker, adding it to the map if needed, after shrinking the previous
     * one. All errors are swallowed into a debug log.
     */
    private fun setCurrentBigMarker(context: Context, item: MapItem, scope: CoroutineScope) {
        try {
            // Clicking the item that is already enlarged does nothing the second time.
            val added = item.id == currentBigMarker?.first?.id ||
                    item is FavoritePlace // FavoritePlace marker is already on the map, no need to add it again
            if (added) return

            // FULL is set on the item before addMarker, so a marker created here uses the full
            // style.
            item.markerType = MapItem.MarkerType.FULL

            // An existing marker is reused; otherwise the item is registered and its new marker
            // stored under its id.
            var aroundMeMarker = markers[item.id]
            if (aroundMeMarker == null) {
                addItem(item)
                aroundMeMarker = addMarker(item, scope)
                aroundMeMarker?.let {
                    markers[item.id] = it
                }
            }
            // The previous big marker is shrunk and the drawables cleared only after the new
            // marker exists.
            resetCurrentBigMarker()
            removeDrawables()

            aroundMeMarker?.let { marker ->
                marker.zIndex = item.getZoomedZIndex()
                currentBigMarker = item to marker
                // Animation choice by precedence: a brand first, then a POI, then a mode icon URL
                // or a mode, else the icon and colour resources. Every case scales from 1 to the
                // focused size.
                val brand = (item as? AroundMeItem.Branded)?.brand
                if (brand != null) {
                    animateMarkerItemSize(
                        brand = brand,
                        brandInPinIcon = (item as AroundMeItem.Branded).shouldHaveBorder(context),
                        iconSize = getMarkerSizeFromItem(item),
                        marker = marker,
                        fromToValues = 1f to item.getScaleFocusedSize()
                    )
                } else if (item is AroundMeItem.HasPoi) {
                    val name = if (item.showNameOnMap) item.name else null
                    animateMarkerItemSize(
                        poi = item.poi,
                        name = name,
                        iconSize = getMarkerSizeFromItem(item),
                        marker = marker,
                        fromToValues = 1f to item.getScaleFocusedSize()
                    )
                } else if (item is AroundMeItem.Modded) {
                    // A mode image name takes priority over the plain mode.
                    val modeImageName = item.modeImageName
                    if (modeImageName != null) {
                        animateMarkerItemSize(
                            url = getModeIconUrl(modeImageName),
                            iconSize = getMarkerSizeFromItem(item),
                            marker = marker,
                            fromToValues = 1f to item.getScaleFocusedSize()
                        )
                    } else {
                        animateMarkerItemSize(
                            mode = item.mode,
                            iconSize = getMarkerSizeFromItem(item),
                            marker = marker,
                            fromToValues = 1f to item.getScaleFocusedSize()
                        )
                    }
                } else {
                    animateMarkerItemSize(
                        iconSize = getMarkerSizeFromItem(item),
                        iconRes = item.iconRes,
                        colorRes = item.colorRes,
                        marker = marker,
                        fromToValues = 1f to item.getScaleFocusedSize()
                    )
                }

            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    // Reasons: 1 = user gesture, 2 = API animation, 3 = developer animation
    private val onCameraMoveStarted = MapKit.OnCameraMoveStartedListener { i: Int ->
        when (i) {
            1 -> {
                _mapStateChanged.value = Event(false)
                _mapStartedMoving.value = Event(Unit)
                mapMovedByApi = false
            }
            2 -> mapMovedByApi = true
            3 -> mapMovedByApi = true
        }
    }

    /**
     * The 500 ms debounce job started by onCameraIdle. Every later move or idle cancels it, so a
     * stable position is published only after the camera stays still.
     */
    private var mapIdleDebounceDelay: Job? = null

    // When set, the next camera idle event keeps this position (the clicked item) as the last map position
    // instead of requesting data for the new location. Reset to null when interacting with the map manually.
    private var mapIdleForMarkerPosition: LatLng? = null

    /**
     * On each idle: record the zoom, redisplay markers, sync 3D buildings with tilt, then decide
     * whether the new target warrants a data request.
     */
    private val onCameraIdle = MapKit.OnCameraIdleListener {
        val map = doNotUseThisMap ?: return@OnCameraIdleListener
        val zoomLevel = map.cameraPosition.zoom
        currentZoomLevelOnMapIdle = zoomLevel

        updateZoomLevelForClusteringDebug(map)

        try {
            displayMarkers(viewModelScope)
        } catch (e: Exception) {
            Timber.w(e)
        }

        // Only user-driven moves toggle buildings. For example, a user tilt of 40 with buildings
        // off turns them on, and a tilt of 20 with buildings on turns them off; API animations
        // leave buildings unchanged.
        if (!mapMovedByApi) {
            val has3DMode = map.cameraPosition.tilt > 30
            if (map.buildingsEnabled != has3DMode) {
                toggleBuildingEnabled()
            }
        }

        val cameraPositionTarget = map.cameraPosition.target
        // Cancel the supposed debounce (if the new position is the same as the previous one, the OnCameraIdle listener will not be called again)
        mapIdleDebounceDelay?.cancel()
        if (mapIdleForMarkerPosition != null) {
            // If the map is idle for a marker, we don't need to get data from the new location
            lastMapPosition = mapIdleForMarkerPosition!!
            mapIdleForMarkerPosition = null
        } else {
            // If we have not already requested data for this new location, we do it.
            if (lastMapPositionRequested != null) {
                // Updated on every idle once a first request exists, whether or not a new request
                // follows.
                lastMapPosition = cameraPositionTarget
                // Example: after a request at A, an 8 m pan stays under the 10 m threshold, and a
                // 50 m pan below zoomLevelToRequestServerOnMove is also skipped. Both fall through
                // to the proximity branch. A 50 m pan at sufficient zoom schedules the stable
                // event.
                if (SphericalUtil.computeDistanceBetween(
                        lastMapPositionRequested!!,
                        cameraPositionTarget
                    ) >= MAP_METER_DISTANCE_TO_REQUEST_SERVER && zoomLevel >= getZoomLevelToRequestServerOnMove()
                ) {
                    // Recorded before the delay, so the debounced job can check whether the camera
                    // is still there.
                    lastMapPositionRequested = cameraPositionTarget
                    // async is used only for its Job, so onCameraMove and onCameraIdle can cancel
                    // it.
                    mapIdleDebounceDelay = viewModelScope.async {
                        delay(MAP_IDLE_DELAY)
                        //Camera position might have changed quickly during the delay, only update live data with final value
                        val target = map.cameraPosition.target
                        if (target == lastMapPositionRequested) {
                            _mapPositionStableEvent.value = Event(target)
                        } else {
                            Timber.e("Camera position changed quickly during debounce delay")
                        }
                    }
                } else if (!context.resources.getBoolean(R.bool.use_geocoding_on_proximity)) {
                    proximityMapDelegate.mapSettled(lastMapPosition!!)
                }
            }
        }
    }

    /**
     * On each move: cancel the debounce, publish the bearing, record user movement, refresh the
     * visible bounds, emit zoom threshold changes, then update markers.
     */
    private val onCameraMove: MapKit.OnCameraMoveListener =
        MapKit.OnCameraMoveListener {
            // If we have not already requested data, we do nothing waiting for the camera to be idle.
            if (lastMapPositionRequested == null) return@OnCameraMoveListener
            val map = doNotUseThisMap ?: return@OnCameraMoveListener
            val zoomLevel = map.cameraPosition.zoom
            mapIdleDebounceDelay?.cancel()
            _bearing.value = map.cameraPosition.bearing

            // API-driven moves keep a pending marker position and the user-centered flag
            // untouched.
            if (!mapMovedByApi) {
                _mapPositionChanged.value = Event(Unit)
                lastMapPosition = map.cameraPosition.target
                mapIdleForMarkerPosition = null
                mapCenteredOnUserPosition = false
            }

            updateVisibleBounds(map.visibleRegion)

            (zoomLevel < currentZoomLevel).sendWhenChanged(hasZoomedOut) { hasZoomedOut ->
                this.hasZoomedOut = hasZoomedOut
                _isZoomingOutEvent.value = Event(hasZoomedOut)
            }

            (zoomLevel >= getZoomLevelToRequestServerOnMove()).sendWhenChanged(hasZoomedInEnoughToRequest) { hasZoomedInEnoughToRequest ->
                this.hasZoomedInEnoughToRequest = hasZoomedInEnoughToRequest
                _isZoomedInEnoughToRequestEvent.value = Event(hasZoomedInEnoughToRequest)
            }
            // Assigned after both comparisons, so they compare against the previous move's zoom.
            // For example, going from 15 to 14.5 reports zooming out; going back from 14.5 to 15
            // reports it ended.
            currentZoomLevel = zoomLevel

            // Only ConcurrentModificationException is caught here; any other exception from marker
            // display propagates out of the listener.
            try {
                displayMarkersOnMove(viewModelScope)
            } catch (e: ConcurrentModificationException) {
                Timber.d(e)
            }
        }

    /**
     * Reads the map's current building state when the map is ready and sets the opposite.
     */
    fun toggleBuildingEnabled(animate: Boolean = false) {
        viewModelScope.launch {
            whenMapIsReady { map -> map?.let { setBuildingEnabled(!it.buildingsEnabled, animate) } }
        }
    }
    /**
     * Resetting the big marker also removes any earlier custom marker, so only the new one
     * remains.
     */
    fun setCustomPositionMarker(position: LatLng, context: Context, centerMapOnMarker: Boolean = false) {
        viewModelScope.launch {
            whenMapIsReady { map ->
                map ?: return@whenMapIsReady
                resetCurrentBigMarker()
                customPositionMarker = addMarker(MarkerOptions().position(position))
                if (centerMapOnMarker) {
                    animateMapTo(map, position, currentZoomLevel)
                }
            }
        }
    }

    /**
     * Applies the state to the map, the StateFlow and the preference together. With animate set,
     * it keeps target, zoom and bearing and tilts to 45 when enabling or 0 when disabling.
     */
    private fun setBuildingEnabled(enabled: Boolean, animate: Boolean) {
        viewModelScope.launch {
            whenMapIsReady { map ->
                map ?: return@whenMapIsReady
                map.buildingsEnabled = enabled
                _isBuildingEnabled.value = enabled
                sharedPreferences.edit().putBoolean(PREF_3D_MODE, enabled).apply()
                if (animate) {
                    val camera = map.cameraPosition
                    animateMapTo(camera.target, camera.zoom, camera.bearing, if (enabled) 45f else 0f)
                }
            }
        }
    }

    /**
     * Passing null, the default, hands null to the temporary filter.
     */
    fun setTemporaryMapFilter(filter: List<ProximityFilters>? = null) {
        temporaryCategoryFilter.setFilters(filter)
    }

    /**
     * Scales the focused marker back from its focused size to 1 and restores its default z-index,
     * then removes the custom position marker and forgets both.
     */
    private fun resetCurrentBigMarker() {
        currentBigMarker?.let { (item, marker) ->
            marker.zIndex = item.defaultZIndex
            item.animateIconSize(
                mapDelegate,
                marker,
                item.getScaleFocusedSize() to 1f
            ) {
                getMarkerSizeFromItem(it)
            }
        }
        customPositionMarker?.remove()
        customPositionMarker = null
        currentBigMarker = null
    }

    /**
     * Maps an item type to the mode string sent with tracking, and returns null for unlisted
     * types. ChargingStation and Park both report PARK; BikeRentalAgency and BikePark both report
     * BIKEPARK.
     */
    private fun getMapItemMode(it: MapItem): String? {
        return when (it) {
            is RideSharingPark -> Modes.RSP.toString()
            is BikeRentalAgency -> Modes.BIKEPARK.toString()
            is BikePark -> Modes.BIKEPARK.toString()
            is ChargingStation -> Modes.PARK.toString()
            is SecureBikePark -> Modes.SECUREBIKEPARK.toString()
            is BikeSharingStation -> Modes.BIKESHARINGSTATION.toString()
            is CarSharingStation -> Modes.CARSHARINGSTATION.toString()
            is RideSharingStation -> Modes.RIDESHARINGSTATION.toString()
            is Park -> Modes.PARK.toString()
            is PointOfSale -> Modes.POINTOFSALE.toString()
            is ParkAndRide -> Modes.PARKANDRIDE.toString()
            is RideSharingAd -> Modes.RIDESHARINGAD.toString()
            is StopArea -> it.mode.toString()
            is FreeFloatingVehicle -> it.mode.toString()
            is PointOfInterest -> "PLACE"
            else -> null
        }
    }


    /**
     * Returns the position of [mapsLatLng] as resolved by the geocoder, or [mapsLatLng] itself when nothing is found.
     */
    private suspend fun getPositionFromGeocoder(mapsLatLng: LatLng): LatLng {
        // Only one result is requested, and firstOrNull yields null when the geocoder returns
        // none.
        val positionFromGeocoder: Address? =
            geocoder.getFromLocationSuspending(
                latitude = mapsLatLng.latitude,
                longitude = mapsLatLng.longitude,
                maxResults = 1
            ).firstOrNull()

        // Each coordinate falls back separately to the clicked point. For example, with no
        // address, the result equals the input.
        val lat = positionFromGeocoder?.latitude ?: mapsLatLng.latitude
        val lng = positionFromGeocoder?.longitude ?: mapsLatLng.longitude
        return LatLng(lat, lng)
    }

    companion object {
        /**
         * The camera must stay still for this many milliseconds before a stable position is
         * published.
         */
        private const val MAP_IDLE_DELAY = 500L
        /**
         * Minimum distance in meters between the last requested position and the new target before
         * a new request is considered.
         */
        private const val MAP_METER_DISTANCE_TO_REQUEST_SERVER = 10
        /**
         * Preference key under which setBuildingEnabled persists the 3D building state.
         */
        private const val PREF_3D_MODE = "pref_home_aroundme_3d_enabled"
    }

    /**
     * A long click yields Loading first, then Data with the geocoded or original position.
     */
    interface MapLongClickedEvent {
        data class Data(val data: LatLng) : MapLongClickedEvent

        object Loading : MapLongClickedEvent
    }

}
