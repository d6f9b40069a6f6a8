/*
 * Models a ride-sharing station as a proximity list item, with fixed colour and icon resources and
 * a detail view built from its own fields. List comparison has two steps: identity comes from the
 * id alone, while content equality uses the data-class equals over all constructor values.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.core.ui.DetailViewInfo
import com.calberio.design.R
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.StringResource
import com.calberio.core.R as CoreUiR

data class RideSharingStation(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    override val brand: AppNetwork.Operator?,
    val name: String,
    val nameWithCity: String?,
    val lines: List<Transport.Line> = listOf(),
    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val infoAction: Action?,
    override val categories: List<ProximityFilters.Category>
) : ProximityItem(), ProximityItem.Actions {
    override val colorRes: Int
        get() = R.color.mode_ridesharingstation
    override val iconRes: Int
        get() = CoreUiR.drawable.ic_mode_ridesharing_station
    /**
     * The getter builds a new value on every read, so it always reflects the current name,
     * distance and brand. logoUrl is null when brand is null.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes = iconRes,
            colorRes = colorRes,
            mode = StringResource(CoreUiR.string.mode_ridesharingstation),
            iconBrandUrl = brand?.logoUrl,
            title = name,
            subTitle = nameWithCity,
            distance = distance,
            description = description,
            info = listOf()
        )

    override fun isTheSameAs(newItem: ListItem): Boolean = newItem is RideSharingStation && id == newItem.id

    /**
     * Data-class equality also compares fetchedMoreInfo, so changing that var makes the same
     * station count as changed content.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean = newItem is RideSharingStation && this == newItem

}
