/*
 * Shows one transit line on a map in real time. initLine supplies the line id, colour and mode,
 * then the code loads the line's stops and its live vehicles through two use cases. The stops for
 * the selected direction become polylines and stop markers, and each vehicle result replaces all
 * the vehicle markers. Loading, error, timer and direction-name state go to the view as LiveData.
 * Drawing runs inside the delegated whenMapIsReady. A polling job between startVehicleRefresh and
 * stopVehicleRefresh asks for vehicles again every REFRESH_TIMER milliseconds.
 */
package com.`is`.android.views.schedules.realtime

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.data.transport.DrawableParameters
import com.calberio.core.data.transport.getLiveMapDrawable
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.log.Timber
import com.calberio.maps.MapKit
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.maps.model.Polyline
import com.calberio.maps.model.PolylineOptions
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdk.result.Event
import com.`is`.android.data.line.model.LineStop
import com.`is`.android.data.line.model.LineStops
import com.`is`.android.data.line.model.LineVehicle
import com.`is`.android.domain.usecases.realtime.GetBusLineRealTimeUseCase
import com.`is`.android.domain.usecases.realtime.GetBusLineStopsUseCase
import com.`is`.android.sharedextensions.createScaledBitmap
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.sharedextensions.toBitmap
import com.`is`.android.tools.MapTools
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the map objects it draws, so each redraw can remove the previous ones before adding new
 * ones.
 */
class RealTimeViewModel (
    private val busLineStops: GetBusLineStopsUseCase,
    private val busLineRealTime: GetBusLineRealTimeUseCase,
    private val context: Context,
    private val mapDelegate: MapKitViewModelDelegate,
) : ViewModel(), OnMapReadyCallback, IMapKitViewModelDelegate by mapDelegate {
    /**
     * Makes initLine run only once, so a later call with new arguments is ignored until onCleared
     * resets this flag.
     */
    private var instantiated = false
    private val _stopsLoading = MutableLiveData(true)
    val stopsLoading: LiveData<Boolean> get() = _stopsLoading
    private val _stopsLoaded = MutableLiveData(false)
    val stopsLoaded: LiveData<Boolean> get() = _stopsLoaded
    private val _vehiclesLoading = MutableLiveData(true)
    val vehiclesLoading: LiveData<Boolean> get() = _vehiclesLoading
    /**
     * Seconds until the next vehicle poll, or null when the view should show no countdown.
     */
    private val _vehiclesTimer = MutableLiveData<Int?>(null)
    val vehiclesTimer: LiveData<Int?> get() = _vehiclesTimer
    private val _showErrorMessage = MutableLiveData(false)
    val showErrorMessage: LiveData<Boolean> get() = _showErrorMessage
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage
    private val _showErrorImage = MutableLiveData(false)
    val showErrorImage: LiveData<Boolean> get() = _showErrorImage
    /**
     * Null until the first vehicle request finishes; false after an empty list or an error, and
     * false also stops polling.
     */
    private val _hasLiveVehicles = MutableLiveData<Boolean?>(null)
    val hasLiveVehicles: LiveData<Boolean?> get() = _hasLiveVehicles
    private val _hideDirectionSwitch = MutableLiveData<Event<Unit>>()
    val hideDirectionSwitch: LiveData<Event<Unit>> get() = _hideDirectionSwitch

    private val _directionName = MutableLiveData<String>()
    val directionName: LiveData<String> get() = _directionName

    private var lineId: String? = null
    /**
     * lineColor and lineMode are set only by a successful initLine; drawing before that would
     * throw.
     */
    private lateinit var lineColor: String
    private lateinit var lineMode: Modes
    /**
     * Index into the current LineStops directions, wrapped by changeDirection and kept across
     * reloads.
     */
    private var destinationIndex = 0

    private var lineStops: LineStops? = null
    private var lineVehicles = setOf<LineVehicle>()

    /**
     * Each entry pairs a stop name or id with its map object, so a redraw can remove every object
     * before the list is cleared.
     */
    private val polylineList = mutableListOf<Pair<String, Polyline>>()
    private val stopMarkers = mutableListOf<Pair<String, Marker>>()
    private val vehicleMarkers = mutableListOf<Pair<String, Marker>>()

    private val iconSize by lazy { context.dp2px(MARKER_SIZE) }
    private val iconSizeWithoutArrow by lazy { context.dp2px(MARKER_SIZE_WITHOUT_ARROW) }
    private val markerBoundsPaddingSize by lazy { context.dp2px(MARKER_BOUNDS_PADDING_SIZE) }
    private val stopBitmap by lazy { context.getCompatDrawable(com.`is`.android.R.drawable.ic_big_marker)?.toBitmap() }
    private var refreshJob: Job? = null
    /**
     * Starts at construction time, so a startVehicleRefresh call soon after creation waits out the
     * rest of the interval, because initLine has already asked for vehicles.
     */
    private var lastRefresh = System.currentTimeMillis()
    /**
     * Lazy because lineMode is only known after initLine; reading it earlier throws.
     */
    private val modeDrawable by lazy { lineMode.getLiveMapDrawable() }

    fun initLine(id: String?, lineColor: String?, mode: Modes?) {
        if (instantiated) return
        // Any missing argument shows the generic error and leaves the instance uninitialised, so a
        // later call with full arguments can still succeed.
        if (id == null || lineColor == null || mode == null) {
            _showErrorMessage.value = true
            _errorMessage.value = context.getString(com.calberio.core.R.string.error_generic)
            return
        }
        instantiated = true
        lineId = id
        this.lineColor = lineColor
        lineMode = mode
        requestStopsAndVehicles()
    }

    /**
     * Drops the references to map objects and resets the flag before handing cleanup to the map
     * delegate.
     */
    override fun onCleared() {
        stopMarkers.clear()
        vehicleMarkers.clear()
        polylineList.clear()
        instantiated = false
        mapDelegate.onCleared()
        super.onCleared()
    }

    /**
     * Passes the map to the delegate first, so that later whenMapIsReady blocks can reach it.
     */
    override fun onMapReady(map: MapKit) {
        mapDelegate.onMapReady(map)
        map.setOptions()
    }

    fun refresh() = requestStopsAndVehicles()
    fun refreshVehicles() = requestVehicles()

    /**
     * Cancels any earlier poller so that only one polling loop runs at a time.
     */
    fun startVehicleRefresh() {
        refreshJob?.cancel()
        val job = Job()
        viewModelScope.launch(job) {
            val timeSpent = System.currentTimeMillis() - lastRefresh
            Timber.d("Last refresh was ${timeSpent}ms ago")
            // Example: if the last refresh was 12000 ms ago, delayLeft is 18000, the timer shows
            // 18 and the first poll comes after 18 s.
            if (timeSpent < REFRESH_TIMER) {
                val delayLeft = REFRESH_TIMER - timeSpent
                Timber.d("Set a timer of ${delayLeft}ms")
                _vehiclesTimer.value = if (showErrorMessage.value == true || hasLiveVehicles.value == false) null else (delayLeft / 1000).toInt()
                delay(delayLeft)
            }
            while (isActive) {
                // Polling ends for good on an error or once the line is known to have no live
                // vehicles; only a new startVehicleRefresh restarts it.
                if (showErrorMessage.value == true || hasLiveVehicles.value == false) {
                    _vehiclesTimer.value = null
                    cancel()
                    break
                }
                _vehiclesTimer.value = (REFRESH_TIMER / 1000).toInt()
                // Updated before each request, so a restart measures the wait from the latest
                // poll.
                lastRefresh = System.currentTimeMillis()
                requestVehicles(job)
                delay(REFRESH_TIMER)
            }
        }
        refreshJob = job
    }

    fun stopVehicleRefresh() {
        _vehiclesTimer.value = null
        refreshJob?.cancel()
    }

    /**
     * Cycles through the directions. With 3 directions and index 2, the index becomes (2 + 1) % 3
     * = 0, and the map redraws and moves to the new stops.
     */
    fun changeDirection() = viewModelScope.launch {
        whenMapIsReady { map ->
            val directions = lineStops?.directions ?: return@whenMapIsReady
            if (directions.isEmpty() || map == null) return@whenMapIsReady
            destinationIndex = (destinationIndex + 1) % directions.size
            animateMapTo(map, map.updateLineStops(directions[destinationIndex]), markerBoundsPaddingSize)
        }
    }

    /**
     * Clears the error flag first, then loads stops and vehicles side by side; the vehicle request
     * does not wait for the stops.
     */
    private fun requestStopsAndVehicles() {
        _showErrorMessage.value = false
        viewModelScope.task(loading = _stopsLoading) {
            // Relies on initLine having set lineId; refresh before a successful initLine fails
            // here.
            request { busLineStops(lineId!!) }
            success { stops: LineStops ->
                lineStops = stops
                _stopsLoaded.value = true
                whenMapIsReady { map ->
                    val direction = stops.directions.getOrNull(destinationIndex) ?: return@whenMapIsReady
                    map ?: return@whenMapIsReady
                    animateMapTo(map, map.updateLineStops(direction), markerBoundsPaddingSize)
                }
            }
            error {
                _showErrorMessage.value = true
                _showErrorImage.value = true
                _errorMessage.value = context.getString(com.calberio.core.R.string.error_generic)
            }
        }
        requestVehicles()
    }

    /**
     * The poller passes its job here; the other callers pass none.
     */
    private fun requestVehicles(job: Job? = null) {
        viewModelScope.task(refreshJob = job, loading = _vehiclesLoading) {
            request { busLineRealTime(lineId!!) }
            success { vehicles: List<LineVehicle> ->
                lineVehicles = vehicles.toSet()
                // An empty list counts as "no live vehicles", which also stops the polling loop.
                _hasLiveVehicles.value = vehicles.isNotEmpty()
                whenMapIsReady { map -> map?.updateLineVehicles(vehicles) }
            }
            error {
                _hasLiveVehicles.value = false
            }
        }
    }

    /**
     * Replaces everything drawn for the previous direction and returns bounds that cover only the
     * stops whose marker was added.
     */
    private fun MapKit.updateLineStops(stops: LineStop): LatLngBounds {
        _directionName.value = stops.name
        stopMarkers.forEach { it.second.remove() }
        stopMarkers.clear()
        polylineList.forEach { it.second.remove() }
        polylineList.clear()
        val boundsBuilder = LatLngBounds.Builder()
        // Without shapes, the route is drawn as straight segments through the stop positions in
        // list order.
        if (stops.shapes.isEmpty()) {
            addPolygons(stops.name, positions = stops.stops.map { it.position })
        } else
            stops.shapes.forEach { shape ->
                addPolygons(stops.name, shape)
            }
        stops.stops.forEach {
            addMarker(it.position, it.name, stopBitmap)?.let { marker ->
                boundsBuilder.include(it.position)
                stopMarkers.add(it.id to marker)
            }
        }
        return boundsBuilder.build()
    }

    /**
     * Rebuilds every vehicle marker from scratch, so vehicles missing from the new list vanish
     * from the map.
     */
    private fun MapKit.updateLineVehicles(vehicles: List<LineVehicle>) {
        vehicleMarkers.forEach { it.second.remove() }
        vehicleMarkers.clear()
        vehicles.forEach {
            val markerOptions = MarkerOptions()
            markerOptions.position(it.latLng)
            // Centred and given zIndex 1 so vehicle icons sit over their position.
            markerOptions.anchor(.5f, .5f)
            markerOptions.zIndex(1f)
            val vehicleBitmap =
                getLiveMapDrawable(context, modeDrawable, DrawableParameters(it.bear))
                    .toBitmap()

            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    if (it.bear >= 0) vehicleBitmap.createScaledBitmap(iconSize, iconSize) else
                        vehicleBitmap.createScaledBitmap(iconSizeWithoutArrow, iconSizeWithoutArrow)
                )
            )

            addMarker(markerOptions)?.let { marker ->
                vehicleMarkers.add(it.id to marker)
            }

        }
    }

    // Draws a wide white polyline with a thinner line-coloured one on top of it
    private fun MapKit.addPolygons(
        stopName: String,
        shape: String? = null,
        positions: List<LatLng> = emptyList(),
    ) {
        // The white line is added first and drawn wider, so the coloured line added after it shows
        // a white edge.
        PolylineOptions().apply {
            color(Color.WHITE)
            width(context.dp2px(POLYLINE_WIDTH).toFloat())
            if (shape != null) addAll(MapTools.decode(shape)) else addAll(positions)
            polylineList.add(stopName to addPolyline(this))
        }
        PolylineOptions().apply {
            // Parses the line colour string, passing the black colour resource.
            color(lineColor.parseColor(com.calberio.design.R.color.black))
            width(context.dp2px(POLYLINE_INNER_WIDTH).toFloat())
            if (shape != null) addAll(MapTools.decode(shape)) else addAll(positions)
            polylineList.add(stopName to addPolyline(this))
        }
    }

    private fun MapKit.addMarker(position: LatLng, title: String, icon: Bitmap?) =
        MarkerOptions().apply {
            position(position)
            title(title)
            // A null bitmap leaves the icon as null.
            icon(if (icon != null) BitmapDescriptorFactory.fromBitmap(icon) else null)
        }.let { addMarker(it) }

    companion object {
        /**
         * Poll interval in milliseconds; 30000 gives the 30 s shown by the countdown.
         */
        const val REFRESH_TIMER = 30000L
        private const val MARKER_SIZE = 48
        private const val MARKER_SIZE_WITHOUT_ARROW = 24
        private const val POLYLINE_WIDTH = 6
        private const val POLYLINE_INNER_WIDTH = 4
        /**
         * 54 dp of padding around the stop bounds when the map moves.
         */
        private const val MARKER_BOUNDS_PADDING_SIZE = 48 + 6
    }
}
