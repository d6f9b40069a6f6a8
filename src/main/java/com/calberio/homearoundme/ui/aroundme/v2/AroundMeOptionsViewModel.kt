/*
 * Backs the around-me map options screen by building grouped settings items from the network's
 * brands and turning each item tap into a repository write on the IO dispatcher. getGroupedOptions
 * passes five callbacks into the mapping use case, so every tap flows back into one of the private
 * toggle methods or the sublevel navigation here. Requests to open a category sublevel or to ask
 * for location permission reach the UI through LiveData wrapped in Event.
 */
package com.calberio.homearoundme.ui.aroundme.v2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.homearoundme.domain.aroundme.v2.MapAroundMeOptionsToSettingsItemsUseCase
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.feature.homearoundme.v2.MapFilter
import com.calberio.model.feature.homearoundme.v2.MapLayer
import com.calberio.model.feature.homearoundme.v2.MapStyle
import com.calberio.repository.aroundme.v2.AroundMeV2Repository
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.keepOnlyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AroundMeOptionsViewModel(
    val fusedLocationClient: FusedLocationClient,
    val tagManager: SDKTagManager,
    private val mapAroundMeOptionsToSettingsItemsUseCase: MapAroundMeOptionsToSettingsItemsUseCase,
    private val networkManager: AppNetworkManager,
    private val aroundMeV2Repository: AroundMeV2Repository
) : ViewModel() {

    private val _requestNavigateTo = MutableLiveData<Event<ProximityFilters.Category>>()
    val requestNavigateTo: LiveData<Event<ProximityFilters.Category>> = _requestNavigateTo

    /**
     * The posted value is a retry lambda for the UI to run once the permission prompt has been
     * handled.
     */
    private val _requestLocationPermission = MutableLiveData<Event<() -> Unit>>()
    val requestLocationPermission: LiveData<Event<() -> Unit>> = _requestLocationPermission

    /**
     * Each call builds a new LiveData that runs in viewModelScope's coroutine context.
     */
    fun getGroupedOptions(context: Context) =
        mapAroundMeOptionsToSettingsItemsUseCase.invoke(
            context,
            networkManager.network.brands,
            { settingsItem, itemToBind ->
                toggleMapFilter(settingsItem, itemToBind)
            },
            { _, itemToBind ->
                requestNavigateToSublevel(itemToBind)
            },
            { settingsItem, itemToBind ->
                toggleStyle(settingsItem, itemToBind)
            },
            { settingsItem, itemToBind, brandId, needLocationPermission ->
                toggleLayer(settingsItem, itemToBind, brandId, needLocationPermission)
            },
            { settingsItem, itemToBind ->
                toggleOperatorLayer(settingsItem, itemToBind)
            }
        ).keepOnlyData()
            .asLiveData(viewModelScope.coroutineContext)

    private fun toggleStyle(settingsItem: SettingsItem, style: MapStyle) {
        // Only an unchecked style button acts, and it always writes true, so tapping the style
        // that is already selected writes nothing.
        if (settingsItem is SettingsItem.CheckableCircleButton && !settingsItem.checked) {
            viewModelScope.launch(Dispatchers.IO) {
                aroundMeV2Repository.setMapStyleState(style.name, !settingsItem.checked)
            }
        }
    }

    private fun toggleLayer(
        settingsItem: SettingsItem,
        layer: MapLayer?,
        operatorId: String?,
        needLocationPermission: Boolean
    ) {
        // At least one of the layer or the operator id must be present; if both are null the tap
        // is ignored.
        if (settingsItem is SettingsItem.CheckableCircleButton && (layer != null || operatorId != null)) {
            // Ask for the location permission first, then retry the toggle
            if (layer != null && layer.needUserLocation && !fusedLocationClient.checkLocationPermission(true)) {
                // The lambda calls this method again with the same arguments, so after permission
                // is granted the check passes and the write goes ahead.
                _requestLocationPermission.postValue(Event { toggleLayer(settingsItem, layer, operatorId, needLocationPermission) })
                return
            }

            viewModelScope.launch(Dispatchers.IO) {
                // The layer name takes precedence over the operator id. The guard above ensures
                // that at least one of them is non-null.
                val layerName = layer?.name ?: operatorId ?: ""
                aroundMeV2Repository.setMapLayerState(layerName, !settingsItem.checked)
            }
        }
    }

    private fun toggleOperatorLayer(settingsItem: SettingsItem, operatorId: String) {
        // Unlike toggleStyle, this writes the inverse of either state, so the button behaves as an
        // on/off switch.
        if (settingsItem is SettingsItem.CheckableCircleButton) {
            viewModelScope.launch(Dispatchers.IO) {
                aroundMeV2Repository.setOperatorLayerState(operatorId, !settingsItem.checked)
            }
        }
    }

    private fun toggleMapFilter(settingsItem: SettingsItem, filter: MapFilter) {
        // Switch and SwitchValue both carry a checked flag, and any other item type returns
        // without writing.
        val checked = when(settingsItem) {
            is SettingsItem.Switch -> settingsItem.checked
            is SettingsItem.SwitchValue -> settingsItem.checked
            else -> return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // State is stored under the category name, so every filter with the same category
            // shares one stored value.
            aroundMeV2Repository.setMapFilterState(filter.filters.category.name, !checked)
        }
    }

    private fun requestNavigateToSublevel(filter: MapFilter) {
        // Navigation is posted only when the filter has types and at least one of them is
        // filterable. An empty list or a list of non-filterable types does nothing.
        filter.filters.types.takeIf { it.isNotEmpty() }?.run {
            if (any { it.filterable }) {
                _requestNavigateTo.postValue(
                    Event(filter.filters.category)
                )
            }
        }
    }
}
