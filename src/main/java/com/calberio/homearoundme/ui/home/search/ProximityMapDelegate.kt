/*
 * The part of the home map that depends on the proximity version. The V2 map follows the around-me
 * options (style, filters, layers, operators' service zones, which stay drawn as static shapes) and
 * names the place under the map's centre once the map settles; the V1 map has no options screen:
 * it keeps the plain style, draws no static shapes and names no place.
 */
package com.calberio.homearoundme.ui.home.search

import android.content.Context
import android.location.Address
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Polygon
import com.calberio.maps.model.Polyline
import com.calberio.model.feature.homearoundme.v2.MapStyle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface ProximityMapDelegate {
    /** The address of the map's centre, once the map settled; null while none is known. */
    val currentGeocodedPosition: StateFlow<Address?>

    /** Applies the map options to the home map, and keeps applying them as they change. */
    fun emitToMap(viewModel: HomeMapViewModel, context: Context)

    /** The map stopped at a position the proximity requests do not follow. */
    fun mapSettled(latLng: LatLng)

    /** Polygons and lines that stay on the map when the drawables of a detail are removed. */
    fun staticPolygons(): List<Polygon>
    fun staticShapes(): List<Polyline>

    fun cleanup()
}

class ProximityV1MapDelegate : ProximityMapDelegate {
    override val currentGeocodedPosition: StateFlow<Address?> = MutableStateFlow(null)

    override fun emitToMap(viewModel: HomeMapViewModel, context: Context) {
        viewModel.setMapStyle(MapStyle.DEFAULT)
    }

    override fun mapSettled(latLng: LatLng) = Unit

    override fun staticPolygons(): List<Polygon> = emptyList()

    override fun staticShapes(): List<Polyline> = emptyList()

    override fun cleanup() = Unit
}
