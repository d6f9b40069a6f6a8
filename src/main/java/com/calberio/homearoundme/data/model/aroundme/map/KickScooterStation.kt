/*
 * Describes a kick-scooter station on the around-me map with an id, a position, an optional
 * operator and categories. It is rendered with the fixed kick-scooter icon and colour.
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
 * Among these map items, only this one also implements Branded, so it is exposed as carrying a
 * brand as well as categories. Categories default to an empty list.
 */
data class KickScooterStation(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Branded, AroundMeItem.Categorized {

    @get:DrawableRes
    override val iconRes: Int get() = R.drawable.ic_mode_kickscooter

    @get:ColorRes
    override val colorRes: Int get() = design_R.color.mode_kickscooter

    /**
     * Returns the class object of the filter type that groups these stations.
     */
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.KickScooterStation::class.java
}
