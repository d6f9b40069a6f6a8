/*
 * Models a clustered line stop point on the around-me map, carrying its id, position, mode, brand
 * and categories through the MapItem and AroundMeItem contracts, while its icon, colour and filter
 * type are derived from the mode.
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

data class ClusteredLineStopPoint(
    override val id: String,
    override val latLng: LatLng,
    override val mode: Modes,
    override val modeImageName: String?,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(),
    AroundMeItem.Modded,
    AroundMeItem.Categorized {

    /**
     * Falls back to the bus icon when the mode yields no drawable.
     */
    override val iconRes: Int
        get() = mode.getDrawable() ?: R.drawable.ic_mode_bus

    /**
     * Passes black as the fallback colour resource to getColorRes.
     */
    override val colorRes: Int
        get() = mode.getColorRes(com.calberio.design.R.color.black)

    /**
     * Always reports the ClusteredLineStopPoint filter type, whatever the mode or categories.
     */
    override val type: Class<out ProximityFilters.Type>
        get() = ProximityFilters.Type.ClusteredLineStopPoint::class.java
}
