/*
 * Describes a ride-sharing park on the around-me map. Its id, position, operator and categories
 * set its equality, while color, icon and filter type are worked out from Modes.RSP each time they
 * are read.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

data class RideSharingPark(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList(),
) : MapItem(), AroundMeItem.Categorized {
    override val colorRes: Int get() = Modes.RSP.getColorRes(R.color.black)
    /**
     * This has no fallback icon: the non-null assertion requires getDrawable to return one for
     * Modes.RSP, and a null result throws when the property is read.
     */
    override val iconRes: Int get() = Modes.RSP.getDrawable()!!
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.RideSharingPark::class.java
}
