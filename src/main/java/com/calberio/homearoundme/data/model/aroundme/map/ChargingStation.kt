/*
 * Describes a charging station plotted on the around-me map. It ties an id, a position, an
 * optional operator and its categories to a fixed icon, a fixed colour and the ChargingStation
 * filter type.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.R
import com.calberio.design.R as design_R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

/**
 * Categories default to an empty list when the caller supplies none.
 */
data class ChargingStation(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Categorized {
    /**
     * The icon and colour are constants, so every charging station renders the same whatever its
     * operator.
     */
    @get:DrawableRes
    override val iconRes: Int get() = R.drawable.ic_charging_station_24dp

    @get:ColorRes
    override val colorRes: Int get() = design_R.color.mode_charging_station

    /**
     * Returns the class object of the filter type, not an instance of it.
     */
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.ChargingStation::class.java
}
