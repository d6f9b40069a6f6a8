/*
 * Kick-scooter station detail: reads the scooters of the station (by its id) when created and
 * again on each getKickScooterStations (pull to refresh), on the IO dispatcher; loading is true
 * while a read runs; brandName is the name of the brand running the station once read (the
 * screen's title), else the network's brand of the station's operator. A failed read keeps the
 * rows shown.
 */
package com.`is`.android.views.serveractionviews.kickscooterstationdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.usecases.GetPlaceItemBrandUseCase
import com.`is`.android.domain.usecases.GetProximityScooterStationScootersUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KickScooterStationDetailViewModel(
    private val station: String,
    private val getProximityScooterStationScootersUseCase: GetProximityScooterStationScootersUseCase,
    private val getPlaceItemBrandUseCase: GetPlaceItemBrandUseCase,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
    val sdkTagManager: SDKTagManager,
    private val appNetworkManager: AppNetworkManager
) : ViewModel() {

    private val _list = MutableLiveData<List<KickScooterStationItem>>()
    val list: LiveData<List<KickScooterStationItem>> = _list

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    var brandName: String? = null
        private set

    init {
        getKickScooterStations()
    }

    fun getKickScooterStations() {
        viewModelScope.launch {
            _loading.value = true
            val result = withContext(coroutinesDispatcherProvider.io) { getProximityScooterStationScootersUseCase(station) }
            if (result is Result.Success) {
                val operatorId = result.data.first.operatorId
                brandName = getPlaceItemBrandUseCase(operatorId)?.name ?: appNetworkManager.network.brands[operatorId]?.name
                _list.value = result.data.second
            }
            _loading.value = false
        }
    }
}
