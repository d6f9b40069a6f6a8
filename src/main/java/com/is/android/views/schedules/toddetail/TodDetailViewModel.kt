/*
 * Drives the on-demand zone screen of a line: fetchTodZoneFromLineId asks the zone (its outline,
 * colours, booking delay, operator and actions); a zone is handed once to the screen, which builds
 * the detail card, and drawn on the map (the outline filled with the zone's colour, the camera on
 * it) as soon as the map is ready. loadingProgress is true while asking; a failed request sends
 * one onError event. The map part is the shared map delegate's.
 */
package com.`is`.android.views.schedules.toddetail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.maps.MapKit
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Polygon
import com.calberio.maps.model.PolygonOptions
import com.calberio.sdk.result.Event
import com.`is`.android.data.zone.TodZoneInfo
import com.`is`.android.domain.usecases.GetTodZoneDetailUseCase
import com.`is`.android.sharedextensions.dp2px
import kotlinx.coroutines.launch

class TodDetailViewModel(
    private val context: Context,
    private val getTodZoneDetailUseCase: GetTodZoneDetailUseCase,
    private val mapKitViewModelDelegate: MapKitViewModelDelegate,
) : ViewModel(), OnMapReadyCallback, IMapKitViewModelDelegate by mapKitViewModelDelegate {

    private val _todZone = MutableLiveData<Event<TodZoneInfo>>()
    val todZone: LiveData<Event<TodZoneInfo>> get() = _todZone

    private val _loadingProgress = MutableLiveData(false)
    val loadingProgress: LiveData<Boolean> get() = _loadingProgress

    private val _onError = MutableLiveData<Event<Unit>>()
    val onError: LiveData<Event<Unit>> get() = _onError

    /** The zone drawn on the map, removed before another is drawn. */
    private var zonePolygon: Polygon? = null

    fun fetchTodZoneFromLineId(lineId: String) {
        viewModelScope.task<TodZoneInfo>(loading = _loadingProgress) {
            request { getTodZoneDetailUseCase(lineId).getOrThrow() }
            success { zone ->
                _todZone.value = Event(zone)
                viewModelScope.launch { drawZone(zone) }
            }
            error { _onError.value = Event(Unit) }
        }
    }

    override fun onMapReady(map: MapKit) {
        mapKitViewModelDelegate.onMapReady(map)
        map.setOptions()
    }

    override fun onCleared() {
        zonePolygon = null
        mapKitViewModelDelegate.onCleared()
        super.onCleared()
    }

    private suspend fun drawZone(zone: TodZoneInfo) = whenMapIsReady { map ->
        map ?: return@whenMapIsReady
        zonePolygon?.remove()
        if (zone.coordinates.isEmpty()) return@whenMapIsReady
        zonePolygon = map.addPolygon(
            PolygonOptions()
                .addAll(zone.coordinates)
                .strokeColor(zone.zoneColor)
                .strokeWidth(context.dp2px(ZONE_STROKE_WIDTH).toFloat())
                .fillColor(zone.fillColor)
        )
        val bounds = LatLngBounds.Builder().apply { zone.coordinates.forEach { include(it) } }.build()
        moveMapTo(map, bounds, context.dp2px(ZONE_BOUNDS_PADDING))
    }

    private companion object {
        const val ZONE_STROKE_WIDTH = 2
        const val ZONE_BOUNDS_PADDING = 24
    }
}
