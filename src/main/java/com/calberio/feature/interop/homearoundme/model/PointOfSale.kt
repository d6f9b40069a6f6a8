/*
 * Models one point of sale found nearby, supplying its icon, colour and detail-view content, plus
 * two comparisons against other list items: one by id only and one by full content.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.core.R
import com.calberio.core.ui.DetailViewInfo
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource

data class PointOfSale(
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
    override val mode: Modes,
    override val modeImageName: String?,

    val name: String,
    val address: String?,
    val info: String?,
    val hours: List<String> = emptyList(),
    val ventes: List<String> = emptyList(),
    val sav: List<String> = emptyList(),
) : ProximityItem(), AroundMeItem.Modded, ProximityItem.Actions {

    override val iconRes: Int
        get() = R.drawable.ic_point_of_sale_black_24dp

    override val colorRes: Int
        get() = com.calberio.design.R.color.poi_point_of_sale

    /**
     * The detail text prefers info and falls back to description. iconUrl is null when brand is
     * null, and tags are always empty.
     */
    override val detailInfo get() = DetailViewInfo(
        iconRes = iconRes,
        colorRes = colorRes,
        mode = StringResource(R.string.pos),
        iconBrandUrl = brand?.logoUrl,
        title = name,
        subTitle = address,
        distance = distance,
        description = info ?: description,
        info = emptyList()
    )

    /**
     * Matches on id alone, so a point of sale whose other fields changed still counts as the same
     * item.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is PointOfSale && id == newItem.id
    }

    /**
     * Uses data class equality, comparing every constructor property, including the lists by their
     * contents.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is PointOfSale && this == newItem
    }
}
