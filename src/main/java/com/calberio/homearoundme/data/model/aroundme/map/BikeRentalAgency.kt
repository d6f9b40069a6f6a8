/*
 * Models a bike rental agency on the around-me map as a categorized MapItem with fixed icon, color
 * and filter type, and no mode field.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class BikeRentalAgency(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = listOf(),
) : MapItem(), AroundMeItem.Categorized {
    override val iconRes: Int
        get() = R.drawable.ic_mode_bike_rental_agency
    override val colorRes: Int
        get() = com.calberio.design.R.color.mode_bike_rental_agency
    /**
     * Returns the Class object of the BikeRentalAgency filter type, not an instance of it.
     */
    override val type: Class<out ProximityFilters.Type>
        get() = ProximityFilters.Type.BikeRentalAgency::class.java

}
