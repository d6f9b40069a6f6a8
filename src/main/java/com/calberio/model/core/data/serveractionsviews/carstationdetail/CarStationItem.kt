/*
 * A car-sharing station as its vehicle list shows it: its name and address, the cars parked there
 * and the station's own actions (the PRIMARY one becomes the list's button).
 */
package com.calberio.model.core.data.serveractionsviews.carstationdetail

import com.calberio.model.core.data.action.Action

data class CarStationItem(
    val id: String,
    val name: String,
    val address: String?,
    val vehicles: List<CarVehicleItem>,
    val actions: List<Action>
)
