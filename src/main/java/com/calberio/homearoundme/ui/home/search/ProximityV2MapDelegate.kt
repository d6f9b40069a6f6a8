/*
 * The proximity V2 part of the home map: it applies the around-me options to the map and keeps
 * applying them as they change, the style chosen (plain or satellite), the markers narrowed to the
 * switched-on filters (or to the temporary filter while one is set), the walking radius layer (a
 * circle of the walk's reach around the user) and the service zones of the operators whose layer
 * is switched on, which stay drawn as static polygons. Once the map settles it names the place
 * under the map's centre (when the app asks for it) for the search bar.
 */
package com.calberio.homearoundme.ui.home.search

import android.content.Context
import android.location.Address
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.homearoundme.R
import com.calberio.homearoundme.domain.GetBrandServiceZonesUseCase
import com.calberio.homearoundme.domain.aroundme.v2.FetchAroundMeOptionsUseCase
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.maps.model.Circle
import com.calberio.maps.model.CircleOptions
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Polygon
import com.calberio.maps.model.PolygonOptions
import com.calberio.maps.model.Polyline
import com.calberio.model.feature.homearoundme.v2.MapFilter
import com.calberio.model.feature.homearoundme.v2.MapLayer
import com.calberio.model.feature.homearoundme.v2.MapOptions
import com.calberio.model.feature.homearoundme.v2.MapStyle
import com.`is`.android.sharedextensions.emitOnlyData
import com.`is`.android.tools.ISGeocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.mobilenativefoundation.store.store5.StoreReadResponse

/**
 * Applies the around-me options to the home map and names the place under the map's centre.
 * emitToMap must run first: it stores the view model's scope and starts one collection of the
 * options combined with the temporary filter, and each emission sets the style and marker filters
 * again and redraws the walking circle and the zone polygons. mapSettled launches its address
 * lookups in that stored scope. cleanup stops the collection, removes what was drawn and drops the
 * scope, so mapSettled does nothing until emitToMap runs again.
 */
internal class ProximityV2MapDelegate(
    private val getBrandServiceZonesUseCase: GetBrandServiceZonesUseCase,
    private val fusedLocationClient: FusedLocationClient,
    private val fetchAroundMeOptionsUseCase: FetchAroundMeOptionsUseCase,
    private val isGeocoder: ISGeocoder,
    private val proximityTemporaryCategoryFilter: ProximityTemporaryCategoryFilter,
    private val useGeocodingForLabel: Boolean
) : ProximityMapDelegate {

    private val _currentGeocodedPosition = MutableStateFlow<Address?>(null)
    override val currentGeocodedPosition: StateFlow<Address?> = _currentGeocodedPosition

    /**
     * Null until emitToMap runs and again after cleanup; while it is null, mapSettled starts no
     * lookup.
     */
    private var scope: CoroutineScope? = null
    private var optionsJob: Job? = null
    private val zonePolygons = mutableListOf<Polygon>()
    private var walkingRadius: Circle? = null
    private var geocodeJob: Job? = null

    override fun emitToMap(viewModel: HomeMapViewModel, context: Context) {
        scope = viewModel.viewModelScope
        val walkRadius = context.resources.getInteger(R.integer.around_me_walking_radius_meters).toDouble()
        // Without this, a second emitToMap would leave two collectors applying options to the same
        // map.
        optionsJob?.cancel()
        // combine waits until both flows have a value, so the first pass waits for the first
        // options data. After that, a change to either flow reruns the whole block.
        optionsJob = combine(
            fetchAroundMeOptionsUseCase().emitOnlyData(),
            proximityTemporaryCategoryFilter.filters
        ) { options, temporary -> options to temporary }
            .onEach { (options, temporary) ->
                options.styles.flatMap { it.styles }.firstOrNull { it.enabled }?.let { viewModel.setMapStyle(it.style) }
                    ?: viewModel.setMapStyle(MapStyle.DEFAULT)
                // A temporary filter replaces the options' filters. With three option filters, one
                // of them Disabled, and no temporary filter, two filter lists are passed; with a
                // temporary filter [X], only [X] is passed.
                viewModel.filterMapFromCategoryChange(
                    temporary ?: options.filters.filter { it.state != MapFilter.FilterState.Disabled }.map { it.filters }
                )
                showWalkingRadius(viewModel, options, walkRadius)
                showServiceZones(viewModel, options)
            }
            .launchIn(viewModel.viewModelScope)
    }

    private suspend fun showWalkingRadius(viewModel: HomeMapViewModel, options: MapOptions, radius: Double) {
        // The old circle is removed before anything else, so a pass that shows no circle still
        // clears the one drawn before.
        walkingRadius?.remove()
        walkingRadius = null
        val shown = options.layers.flatMap { it.types }.any { it.layer == MapLayer.WALKING_RADIUS && it.enabled }
        if (!shown) return
        // When no position is known, no circle is drawn, even if the layer is on.
        val position = fusedLocationClient.lastPositionInBounds ?: return
        // The circle is stored only once the map is ready; a null map leaves walkingRadius null.
        viewModel.whenMapIsReady { map ->
            walkingRadius = map?.addCircle(
                CircleOptions().center(position).radius(radius).strokeColor(WALK_STROKE).fillColor(WALK_FILL)
            )
        }
    }

    private suspend fun showServiceZones(viewModel: HomeMapViewModel, options: MapOptions) {
        // Every pass removes all zone polygons before drawing the operators that are on now, so
        // switched-off operators disappear.
        zonePolygons.forEach { it.remove() }
        zonePolygons.clear()
        options.operatorLayers.filter { it.enabled }.forEach { layer ->
            val zones = runCatching { getBrandServiceZonesUseCase(layer.operatorId).emitOnlyData().first() }.getOrNull() ?: return@forEach
            viewModel.whenMapIsReady { map ->
                zones.polygons.forEach { zone ->
                    map?.addPolygon(PolygonOptions().addAll(zone.points).strokeColor(zone.strokeColor).fillColor(zone.fillColor))
                        ?.let { zonePolygons.add(it) }
                }
            }
        }
    }

    override fun mapSettled(latLng: LatLng) {
        if (!useGeocodingForLabel) return
        // Cancelling the previous lookup keeps a slow answer for an older position from
        // overwriting the address of the newest one.
        geocodeJob?.cancel()
        geocodeJob = scope?.launch {
            // Only the first match is kept; a lookup with no match sets the address back to null.
            _currentGeocodedPosition.value = isGeocoder.getFromLocationSuspending(latLng.latitude, latLng.longitude, maxResults = 1).firstOrNull()
        }
    }

    /**
     * The caller gets a copy, so later clears and additions do not change the list it holds.
     */
    override fun staticPolygons(): List<Polygon> = zonePolygons.toList()

    override fun staticShapes(): List<Polyline> = emptyList()

    override fun cleanup() {
        optionsJob?.cancel()
        optionsJob = null
        zonePolygons.forEach { it.remove() }
        zonePolygons.clear()
        walkingRadius?.remove()
        walkingRadius = null
        scope = null
    }

    private companion object {
        const val WALK_STROKE = 0xFF1565C0.toInt()
        const val WALK_FILL = 0x221565C0
    }
}
