/*
 * Gives the car-sharing vehicle list one kind of row: a features module binds its providers and
 * the list builds one adapter delegate from each, with the tap callback of the list.
 */
package com.calberio.feature.interop.maas.ui

import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

interface CarVehicleDelegateProvider {
    fun provide(onClick: (CarVehicleItem) -> Unit): AdapterDelegate<List<CarVehicleItem>>
}
