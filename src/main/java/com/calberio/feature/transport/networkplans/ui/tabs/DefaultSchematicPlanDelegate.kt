/*
 * Serves a schematic network map from bundled PNG tiles and reports whether the visible area
 * reaches the map's right border. The MapState is built with one level per entry of the zoom
 * table, and its tile provider turns each requested level index into an asset folder. A caller
 * must invoke setMapListener once with a scope before isMapAtRightEgde starts updating. The flag
 * is held in Compose state, so UI that reads it recomposes when it changes.
 */
package com.calberio.feature.transport.networkplans.ui.tabs

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ovh.plrapps.mapcompose.api.addLayer
import ovh.plrapps.mapcompose.api.setShouldLoopScale
import ovh.plrapps.mapcompose.api.setStateChangeListener
import ovh.plrapps.mapcompose.api.visibleBoundingBox
import ovh.plrapps.mapcompose.core.TileStreamProvider
import ovh.plrapps.mapcompose.ui.state.MapState

class DefaultSchematicPlanDelegate(context: Context) : SchematicPlanDelegate {

    /**
     * Each index is a MapCompose level. Each value names the asset folder for that level and is
     * the first part of the tile file name.
     */
    private val schematicPlanZoomLevels = intArrayOf(1, 2, 4, 8, 16)

    private val tileStreamProvider = TileStreamProvider { row, col, zoomLvl ->
        val zoom = schematicPlanZoomLevels[zoomLvl]
        // For example, row 3, col 5 at level index 2 opens "map_tiles/4/4_5_3.png". An index
        // outside 0..4 would throw, but the MapState declares exactly five levels.
        context.assets.open("$MAP_TILES_FOLDER$zoom/${zoom}_${col}_$row.png")
    }

    override val mapState: MapState =
        MapState(
            schematicPlanZoomLevels.size,
            MAP_WIDTH,
            MAP_HEIGHT,
            tileSize = MAP_TILES_WIDTH
        ) { scale(0f) }.apply {
            addLayer(tileStreamProvider)
            setShouldLoopScale(true)
        }

    /**
     * Compose state rather than a plain field, so reads inside composition track changes.
     */
    private val isMapAtRightEgdeState = mutableStateOf(false)
    override val isMapAtRightEgde: Boolean
        get() = isMapAtRightEgdeState.value

    private fun setMapAtRightEgde(value: Boolean) {
        isMapAtRightEgdeState.value = value
    }

    override fun setMapListener(viewModelScope: CoroutineScope) {
        mapState.setStateChangeListener {
            // The listener fires on every map state change. Each change launches a coroutine that
            // recomputes the flag from the current visible box.
            viewModelScope.launch {
                // The visible area ends at the map's right border
                setMapAtRightEgde(this@setStateChangeListener.visibleBoundingBox().xRight >= 1.0)
            }
        }
    }

    companion object {
        private const val MAP_TILES_FOLDER = "map_tiles/"
        private const val MAP_WIDTH = 8192
        private const val MAP_HEIGHT = 8192
        private const val MAP_TILES_WIDTH = 512
    }
}
