/*
 * Describes a transit stop area on the map whose icon and color follow its own mode, so one type
 * covers stops of every mode. Mode and modeImageName have no defaults and must always be supplied.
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

data class StopArea(
    override val id: String,
    override val latLng: LatLng,
    override val mode: Modes,
    override val modeImageName: String?,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList(),
) : MapItem(), AroundMeItem.Modded, AroundMeItem.Categorized {
    /**
     * If a mode has no drawable, the stop is shown with the core bus icon.
     */
    override val iconRes: Int get() = mode.getDrawable() ?: R.drawable.ic_mode_bus
    /**
     * The design black color is the second argument here, as it is for ride-sharing parks.
     */
    override val colorRes: Int get() = mode.getColorRes(com.calberio.design.R.color.black)
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.StopArea::class.java
}
