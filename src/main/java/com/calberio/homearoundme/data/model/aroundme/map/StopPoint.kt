/*
 * Models a stop point on the around-me map as a MapItem that also carries a mode and categories.
 * Its filter type, icon and colour are all derived from its transport mode.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

data class StopPoint(
    override val id: String,
    override val latLng: LatLng,
    override val mode: Modes,
    override val modeImageName: String?,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList(),
) : MapItem(), AroundMeItem.Modded, AroundMeItem.Categorized {
    /**
     * Always the StopPoint filter type class, whatever the mode or categories.
     */
    override val type: Class<out ProximityFilters.Type>
        get() = ProximityFilters.Type.StopPoint::class.java

    @get:DrawableRes
    override val iconRes: Int
        get() {
            // Uses the bus icon when the mode has no drawable of its own, so iconRes always
            // resolves to a resource.
            return mode.getDrawable() ?: com.calberio.core.R.drawable.ic_mode_bus
        }

    /**
     * Black is the colour used for any mode that has no colour of its own.
     */
    @get:ColorRes
    override val colorRes: Int
        get() = mode.getColorRes(
            defaultColor = com.calberio.design.R.color.black,
        )
}
