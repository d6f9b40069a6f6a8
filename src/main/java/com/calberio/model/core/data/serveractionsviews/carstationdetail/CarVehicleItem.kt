/*
 * One car of a car-sharing list: its label, its make and model, its seats, how far it is when
 * known, its plate and energy, and the server actions offered on it. Two rows are the same car
 * when their ids match.
 */
package com.calberio.model.core.data.serveractionsviews.carstationdetail

import com.calberio.model.core.data.action.Action
import com.calberio.model.core.util.adapters.DiffComparator

data class CarVehicleItem(
    val id: String,
    val stationId: String,
    val label: String,
    val model: String?,
    val seats: Int,
    val distance: Int?,
    val plate: String?,
    val engineType: String?,
    val actions: List<Action>
) : DiffComparator<CarVehicleItem> {

    override fun isTheSameAs(newItem: CarVehicleItem) = newItem.id == id

    override fun hasTheSameContentAs(newItem: CarVehicleItem) = newItem == this
}
