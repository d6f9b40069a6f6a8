/*
 * Commercial brand item detail (a shared car, bike or kick scooter): reads its cards from the
 * bound detail source when created (loading while it runs); a failed read is told once as an
 * error event, which the screen shows with a retry (retry reads again). Opening the
 * detail is tracked.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.feature.maas.CodeValidationInterface
import com.calberio.core.feature.maas.CommercialBrandItemDetailInterface
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import kotlinx.coroutines.launch

class CommercialBrandItemDetailViewModel(
    private val brandId: String,
    private val placeId: String,
    private val detailUseCase: CommercialBrandItemDetailInterface,
    private val codeValidation: CodeValidationInterface,
    private val mapKitViewModelDelegate: MapKitViewModelDelegate,
    val sdkTagManager: SDKTagManager,
    val paulAlerts: PaulAlerts
) : ViewModel() {

    private val _items = MutableLiveData<List<ItemDetailInfo>>()
    val items: LiveData<List<ItemDetailInfo>> = _items

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _error = MutableLiveData<Event<Unit>>()
    val error: LiveData<Event<Unit>> = _error

    init {
        sdkTagManager.track {
            mixpanel(Events.BIKE_CARS.value) {}
        }
        read()
    }

    fun read() {
        viewModelScope.launch {
            _loading.value = true
            when (val result = detailUseCase.getDetail()) {
                is Result.Success -> _items.value = result.data
                is Result.Error -> _error.value = Event(Unit)
            }
            _loading.value = false
        }
    }
}
