/*
 * The schematic map part of the network plans view model, which takes it by delegation: the map's
 * state, whether the visible area reaches the map's right border, and the listener that keeps
 * that flag up to date, attached once with the view model's scope.
 */
package com.calberio.feature.transport.networkplans.ui.tabs

import kotlinx.coroutines.CoroutineScope
import ovh.plrapps.mapcompose.ui.state.MapState

interface SchematicPlanDelegate {
    val mapState: MapState
    val isMapAtRightEgde: Boolean
    fun setMapListener(viewModelScope: CoroutineScope)
}
