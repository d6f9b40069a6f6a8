/*
 * Models one point of interest found nearby (a school, a hospital, a museum ...): its category and
 * sub-category, address and city. The sub-category picks its icon and colour; the detail view
 * shows the name, the address and the category label.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.core.R
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getIconRes
import com.calberio.core.ui.DetailViewInfo
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.type.StringResource

data class PointOfInterest(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val infoAction: Action?,
    override val categories: List<ProximityFilters.Category>,
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    override val brand: AppNetwork.Operator?,

    val name: String,
    val address: String,
    val city: String,
    val category: Place.PointOfInterest.Category,
    val subCategory: Place.PointOfInterest.Category,
) : ProximityItem(), ProximityItem.Actions {

    override val iconRes: Int
        get() = subCategory.id.getIconRes()

    override val colorRes: Int
        get() = subCategory.id.getColorRes()

    /**
     * The category label, when the server gives one, stands as the mode; otherwise the generic
     * places label. The description falls back to the city.
     */
    override val detailInfo get() = DetailViewInfo(
        iconRes = iconRes,
        colorRes = colorRes,
        mode = category.label?.let { StringResource(it) } ?: StringResource(R.string.poi_places),
        iconBrandUrl = brand?.logoUrl,
        title = name,
        subTitle = address,
        distance = distance,
        description = description ?: city,
        info = emptyList()
    )

    /** Same point when the ids match, whatever else changed. */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is PointOfInterest && id == newItem.id
    }

    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is PointOfInterest && this == newItem
    }
}
