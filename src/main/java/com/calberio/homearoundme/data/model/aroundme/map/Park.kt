/*
 * Describes a park marker for the around-me map. The constructor carries its identity, position,
 * operator and filter categories, while the icon, color and filter type are the same fixed values
 * for every park.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class Park(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Categorized {

    /**
     * Only the four constructor values take part in equals, hashCode and copy, so these fixed
     * resources never make two parks differ.
     */
    override val iconRes = R.drawable.ic_mode_park
    override val colorRes = com.calberio.design.R.color.mode_park
    override val type = ProximityFilters.Type.Park::class.java
}
