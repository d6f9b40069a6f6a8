/*
 * Describes a point-of-interest marker whose look depends on its PointOfInterestSubCategory. Both
 * icon and color are looked up from poi on each read. The marker is scaled up when focused, and
 * whether its name appears depends on the current zoom percentage checked against nameRange.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getIconRes
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.PointOfInterestSubCategory

data class PointOfInterest(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList(),
    override val poi: PointOfInterestSubCategory,
    override val name: String?
) : MapItem(), AroundMeItem.HasPoi, AroundMeItem.Categorized {

    override val showNameOnMap: Boolean = false
    /**
     * This getter is re-evaluated on every access rather than stored, so it always reflects the
     * current poi.
     */
    override val iconRes: Int
        @DrawableRes get() = poi.getIconRes()
    override val colorRes: Int
        @ColorRes get() = poi.getColorRes()
    override val type: Class<out ProximityFilters.Type> = ProximityFilters.Type.PointOfInterest::class.java

    // Zoom percentage range [first, second) in which the name is shown
    var nameRange: Pair<Int, Int> = Pair(80, 100)
    override fun getScaleFocusedSize(): Float = 2f

    /**
     * The lower bound is inclusive and the upper bound exclusive. With the default (80, 100), 80
     * and 99.9 return true, 79.9 returns false, and 100 also returns false.
     */
    fun isInNameRange(zoomPercentage: Float) = zoomPercentage >= nameRange.first && zoomPercentage < nameRange.second
}
