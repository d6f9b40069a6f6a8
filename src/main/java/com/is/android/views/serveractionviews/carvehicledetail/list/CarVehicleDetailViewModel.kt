/*
 * Car-sharing vehicle list: the rows (one adapter delegate per provider bound by a MaaS module,
 * else the plain car row), the brand's name for the title, the station with its cars or the cars
 * alone and the header, as the bound detail source (CarVehicleDetailInterface) reads them, started
 * when the view model is created.
 */
package com.`is`.android.views.serveractionviews.carvehicledetail.list

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.feature.maas.CarVehicleDetailInterface
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.maas.ui.CarVehicleDelegateProvider
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarStationItem
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.util.Date

class CarVehicleDetailViewModel(
    private val detailUseCase: CarVehicleDetailInterface,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
    private val tagManager: SDKTagManager,
    carVehicleDelegateProviders: List<CarVehicleDelegateProvider>
) : ViewModel() {

    val adapters: List<CarVehicleDelegateProvider> = carVehicleDelegateProviders.ifEmpty { listOf(CarVehicleRowDelegateProvider) }

    val sdkTagManager: SDKTagManager get() = tagManager

    val brandName: String? get() = detailUseCase.brandName

    val station: LiveData<CarStationItem> get() = detailUseCase.station

    val list: LiveData<List<CarVehicleItem>> get() = detailUseCase.list

    /** The cars shown now: the station's, else the search's. */
    val carVehicles: List<CarVehicleItem>
        get() = station.value?.vehicles ?: list.value.orEmpty()

    init {
        detailUseCase.load(viewModelScope)
    }

    fun getHeaderView(inflater: LayoutInflater, scope: CoroutineScope, callContext: String?, date: String?): LiveData<Event<View>> =
        detailUseCase.getHeaderView(inflater, scope, callContext, date)

    suspend fun getHeaderDates(): Result<Pair<Date?, Date?>> =
        withContext(coroutinesDispatcherProvider.computation) { detailUseCase.getHeaderDates() }
}
