/*
 * Describes a ride-sharing station map item whose color and icon are fixed resources, so no mode
 * lookup is involved.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class RideSharingStation(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList(),
) : MapItem(), AroundMeItem.Categorized {
    /**
     * These getters are recomputed on each read and sit outside the constructor, so they take no
     * part in equals, hashCode or copy.
     */
    override val colorRes: Int get() = R.color.mode_ridesharingstation
    override val iconRes: Int get() = com.calberio.core.R.drawable.ic_mode_ridesharing_station
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.RideSharingStation::class.java
}
