/*
 * Describes a point-of-sale marker for the around-me map. Only the constructor values vary between
 * instances, while the drawable, color and filter type are fixed constants.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import com.calberio.core.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

data class PointOfSale(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Categorized {

    override val iconRes = R.drawable.ic_point_of_sale_black_24dp
    override val colorRes = com.calberio.design.R.color.poi_point_of_sale
    /**
     * Every instance reports the PointOfSale filter type as a Class object, independent of its
     * categories.
     */
    override val type = ProximityFilters.Type.PointOfSale::class.java
}
