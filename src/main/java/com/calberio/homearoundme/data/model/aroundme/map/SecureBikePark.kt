/*
 * Describes a secure bike park map item that is both categorized and modded. The mode defaults to
 * Modes.SECUREBIKEPARK, but the icon and color lookups below always use that constant, so passing
 * another mode does not change them.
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

data class SecureBikePark(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList(),
    override val mode: Modes = Modes.SECUREBIKEPARK,
    override val modeImageName: String? = null,
) : MapItem(), AroundMeItem.Categorized, AroundMeItem.Modded {
    /**
     * If getDrawable returns null for this mode, the core secure-bike-park drawable is used
     * instead.
     */
    override val iconRes: Int get() = Modes.SECUREBIKEPARK.getDrawable() ?: R.drawable.ic_mode_secure_bike_park
    /**
     * The design secure-bike-park color is passed as the second argument to the shared color
     * lookup.
     */
    override val colorRes: Int
        get() = Modes.SECUREBIKEPARK.getColorRes(com.calberio.design.R.color.mode_secure_bike_park)
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.SecureBikePark::class.java
}
