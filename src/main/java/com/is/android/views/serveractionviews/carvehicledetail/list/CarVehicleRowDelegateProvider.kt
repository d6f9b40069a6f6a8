/*
 * The plain row of a car-sharing vehicle list, used when no MaaS module binds its own: the car's
 * label, its make and model with its seats, and its plate; a tap hands the car to the list.
 */
package com.`is`.android.views.serveractionviews.carvehicledetail.list

import android.widget.TextView
import com.calberio.feature.interop.maas.ui.CarVehicleDelegateProvider
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.`is`.android.R

object CarVehicleRowDelegateProvider : CarVehicleDelegateProvider {
    override fun provide(onClick: (CarVehicleItem) -> Unit): AdapterDelegate<List<CarVehicleItem>> =
        adapterDelegate<CarVehicleItem, CarVehicleItem>(R.layout.actionviews_car_vehicle_item) {
            val title = findViewById<TextView>(R.id.car_title)
            val description = findViewById<TextView>(R.id.car_description)
            val plate = findViewById<TextView>(R.id.car_plate)
            itemView.setOnClickListener { onClick(item) }
            bind {
                title.text = item.label
                description.text = context.resources.getQuantityString(
                    R.plurals.actionviews_car_seats, item.seats, item.model ?: "", item.seats
                ).trim()
                plate.text = item.plate
            }
        }
}
