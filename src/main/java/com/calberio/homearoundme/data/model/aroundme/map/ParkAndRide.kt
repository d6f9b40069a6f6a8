/*
 * Describes a park-and-ride marker for the around-me map. The constructor carries its identity,
 * position, operator and categories, and the drawable, color and filter type are constants shared
 * by every instance.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class ParkAndRide(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Categorized {

    override val iconRes = R.drawable.ic_mode_parkandride
    override val colorRes = com.calberio.design.R.color.mode_parkandride
    /**
     * The filter type is held as a Class object, so every instance reports ParkAndRide whatever
     * categories it was given.
     */
    override val type = ProximityFilters.Type.ParkAndRide::class.java
}
