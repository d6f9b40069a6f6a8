/*
 * Models a car-sharing station on the around-me map as a categorized MapItem with fixed icon and
 * color resources and no mode field; categories default to an empty list.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class CarSharingStation(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = listOf(),
) : MapItem(), AroundMeItem.Categorized {
    override val iconRes: Int
        get() = R.drawable.ic_mode_carsharingstation
    override val colorRes: Int
        get() = com.calberio.design.R.color.mode_carsharingstation
    /**
     * Computed on each access and left out of data-class equality, since it is not a constructor
     * parameter.
     */
    override val type: Class<out ProximityFilters.Type>
        get() = ProximityFilters.Type.CarSharingStation::class.java

}
