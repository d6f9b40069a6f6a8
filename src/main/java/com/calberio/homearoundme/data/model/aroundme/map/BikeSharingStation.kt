/*
 * Models a bike-sharing station on the around-me map as a MapItem carrying filter categories and a
 * mode that defaults to BIKESHARINGSTATION; its computed icon, color and filter type stay outside
 * data-class equality and copy.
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

data class BikeSharingStation(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = listOf(),
    override val mode: Modes = Modes.BIKESHARINGSTATION,
    override val modeImageName: String? = null
) : MapItem(), AroundMeItem.Categorized, AroundMeItem.Modded {
    /**
     * Resolves through Modes.BIKESHARINGSTATION, not the mode property, and uses
     * ic_mode_bikesharingstation only if that lookup returns null.
     */
    override val iconRes: Int
        get() = Modes.BIKESHARINGSTATION.getDrawable() ?: R.drawable.ic_mode_bikesharingstation
    /**
     * Passes the design mode_bikesharingstation color into the BIKESHARINGSTATION color lookup.
     */
    override val colorRes: Int
        get() = Modes.BIKESHARINGSTATION.getColorRes(com.calberio.design.R.color.mode_bikesharingstation)
    override val type: Class<out ProximityFilters.Type>
        get() = ProximityFilters.Type.BikeSharingStation::class.java

}
