/*
 * What a car-sharing vehicle list reads, whatever opened it (search form, station, station from a
 * place): the brand's name for the title, the station with its cars, or the cars alone, a header
 * view to put above the list, and the dates of the search (start, end) that the vehicle detail
 * takes. load starts reading in the caller's scope.
 */
package com.calberio.core.feature.maas

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LiveData
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarStationItem
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.calberio.sdk.result.Event
import kotlinx.coroutines.CoroutineScope
import java.util.Date

interface CarVehicleDetailInterface {
    val brandName: String?
    val station: LiveData<CarStationItem>
    val list: LiveData<List<CarVehicleItem>>

    fun load(scope: CoroutineScope)

    fun getHeaderView(inflater: LayoutInflater, scope: CoroutineScope, callContext: String?, date: String?): LiveData<Event<View>>

    suspend fun getHeaderDates(): Result<Pair<Date?, Date?>>
}
