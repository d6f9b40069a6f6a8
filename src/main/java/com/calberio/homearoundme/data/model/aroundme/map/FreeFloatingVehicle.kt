/*
 * Describes a free-floating vehicle on the around-me map. Its icon and colour are derived from its
 * transport mode, while its filter type is always FreeFloatingVehicle.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.R
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.design.R as design_R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

/**
 * Along with the mode, it carries an optional mode image name to satisfy Modded, and its
 * categories default to empty.
 */
data class FreeFloatingVehicle(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val mode: Modes,
    override val modeImageName: String?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Modded, AroundMeItem.Categorized {
    /**
     * Looks up the drawable for the mode. When that lookup yields null, the bus icon is used, so
     * an icon id is always returned.
     */
    @get:DrawableRes
    override val iconRes: Int get() = mode.getDrawable() ?: R.drawable.ic_mode_bus

    /**
     * The colour is resolved from the mode by the shared transport helper, which is also handed
     * the design black colour.
     */
    @get:ColorRes
    override val colorRes: Int get() = mode.getColorRes(design_R.color.black)

    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.FreeFloatingVehicle::class.java
}
