/*
 * Describes a disruption location on the around-me map, carrying an id, a position, an optional
 * operator and categories. It maps itself to the roadblock colour, the roadwork icon and the
 * DisruptionPlace filter type.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.R
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class DisruptionPlace(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Categorized {
    /**
     * The colour and icon come from this module's own resources, not from the shared core and
     * design ones.
     */
    @get:ColorRes
    override val colorRes: Int get() = R.color.around_me_roadblock_color

    @get:DrawableRes
    override val iconRes: Int get() = R.drawable.ic_roadwork

    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type.DisruptionPlace::class.java
}
