/*
 * Charging station detail: reads the charging points of the station of the context when created;
 * docks holds their rows (empty when the read failed).
 */
package com.`is`.android.views.serveractionviews.chargingstationdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.result.getOrNull
import com.calberio.model.core.data.serveractionsviews.chargingstationdetail.ChargingStationContext
import com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem
import com.`is`.android.domain.usecases.GetProximityChargingStationDocksUseCase
import kotlinx.coroutines.launch

class ChargingStationDetailViewModel(
    private val station: ChargingStationContext,
    private val useCase: GetProximityChargingStationDocksUseCase
) : ViewModel() {

    private val _docks = MutableLiveData<List<DockItem>>()
    val docks: LiveData<List<DockItem>> = _docks

    init {
        viewModelScope.launch {
            _docks.value = when (station) {
                is ChargingStationContext.Place -> useCase(station.placeItemId).getOrNull().orEmpty()
            }
        }
    }
}
