/*
 * A bike rental agency in the around-me list: its operator, address and the number of bikes it
 * rents (-1 when unknown), and the detail card built from them. Rows are matched by id, then
 * compared by every field.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.core.R
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.ui.DetailViewInfo
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource

/**
 * fetchedMoreInfo is a constructor var, so changing it changes equality and therefore
 * hasTheSameContentAs. The mode defaults to BIKEPARK because the builder never sets it.
 */
data class BikeRentalAgency(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val infoAction: Action?,
    override val categories: List<ProximityFilters.Category>,
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    val name: String,
    val address: String,
    val capacity: Int,
    override val mode: Modes = Modes.BIKEPARK,
    override val modeImageName: String? = null
) : ProximityItem(), ProximityItem.Actions, AroundMeItem.Modded {

    /**
     * The icon is the same for every agency, whatever mode is set.
     */
    override val iconRes: Int
        get() = R.drawable.ic_mode_bike_rental_agency

    /**
     * The colour is taken from BIKEPARK, not from the mode field. If BIKEPARK has no colour,
     * mode_bike_park is used.
     */
    override val colorRes: Int
        get() = Modes.BIKEPARK.getColorRes(com.calberio.design.R.color.mode_bike_park)

    /**
     * With an operator, the title is the operator's name and the subtitle is the agency's name.
     * Without one, the title is the agency's name and the subtitle is its address.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes,
            colorRes,
            StringResource(com.calberio.homearoundme.R.string.around_me_bike_rental_agency),
            brand?.logoUrl,
            brand?.name ?: name,
            if (brand != null) name else address,
            distance,
            description,
            buildList {
                // A capacity of -1 means unknown and leaves the block list empty. A capacity of 0
                // still shows a block; for example, 3 gives the plural bike count for 3.
                if (capacity != -1) add(
                    DetailViewInfo.InfoBlock.Default(
                        StringResource(R.string.capacity),
                        StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity_bike, capacity)
                    )
                )
            }
        )

    /**
     * Two rows with the same id are treated as the same row, even if their content differs.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean = newItem is BikeRentalAgency && id == newItem.id

    /**
     * Uses data class equality, which compares every constructor property, including the actions
     * and fetchedMoreInfo.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean = newItem is BikeRentalAgency && this == newItem
}
