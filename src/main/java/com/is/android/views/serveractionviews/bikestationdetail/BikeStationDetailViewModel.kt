/*
 * Bike-sharing station detail: reads the bikes of the station (by its id) when created and keeps
 * them as the list's rows; brandName is the name of the brand running the station once read (the
 * screen's title). A failed read leaves the list empty.
 */
package com.`is`.android.views.serveractionviews.bikestationdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.usecases.GetPlaceItemBrandUseCase
import com.`is`.android.domain.usecases.GetProximityBikeStationBikesUseCase
import kotlinx.coroutines.launch

class BikeStationDetailViewModel(
    private val getProximityBikeStationBikesUseCase: GetProximityBikeStationBikesUseCase,
    private val getPlaceItemBrandUseCase: GetPlaceItemBrandUseCase,
    val sdkTagManager: SDKTagManager,
    private val station: String
) : ViewModel() {

    private val _list = MutableLiveData<List<BikeStationItem>>()
    val list: LiveData<List<BikeStationItem>> = _list

    var brandName: String? = null
        private set

    init {
        viewModelScope.launch {
            when (val result = getProximityBikeStationBikesUseCase(station)) {
                is Result.Success -> {
                    brandName = getPlaceItemBrandUseCase(result.data.first.operatorId)?.name
                    _list.value = result.data.second
                }
                is Result.Error -> _list.value = emptyList()
            }
        }
    }
}
