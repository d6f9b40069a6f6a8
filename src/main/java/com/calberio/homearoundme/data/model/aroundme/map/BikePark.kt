/*
 * Models a bike park on the around-me map as a MapItem that also carries filter categories and a
 * transport mode; its icon, color and filter type are getters, so equals, hashCode and copy look
 * only at the constructor values.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.R
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

data class BikePark(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = listOf(),
    override val mode: Modes = Modes.BIKEPARK,
    override val modeImageName: String? = null
) : MapItem(), AroundMeItem.Categorized, AroundMeItem.Modded {
    /**
     * Uses the drawable for Modes.BIKEPARK, whatever mode was passed in, and falls back to
     * ic_mode_bike_park only when that lookup returns null.
     */
    override val iconRes: Int
        get() = Modes.BIKEPARK.getDrawable() ?: R.drawable.ic_mode_bike_park
    override val colorRes: Int
        get() = Modes.BIKEPARK.getColorRes(com.calberio.design.R.color.mode_bike_park)
    override val type: Class<out ProximityFilters.Type>
        get() = ProximityFilters.Type.BikePark::class.java

}
