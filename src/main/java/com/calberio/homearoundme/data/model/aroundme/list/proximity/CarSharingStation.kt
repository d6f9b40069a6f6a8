/*
 * Models a car-sharing station in the proximity list and turns it into the content of its detail
 * view. getDetailInfo fills a DetailViewInfo from the station's fixed icon and color, its brand,
 * address and distance, then adds the optional blocks that getInfoBlock builds from the counts and
 * the fare. isTheSameAs matches items by identity, and hasTheSameContentAs matches them by full
 * data equality.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.core.R
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.DetailViewInfo.InfoBlock
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

/**
 * The counts use -1 to mean unknown. fetchedMoreInfo is the only mutable property, and as a
 * constructor property it takes part in equals.
 */
data class CarSharingStation(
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
    val address: String?,
    val fare: String?,
    val vehicleCount: Int,
    val capacity: Int,
    val spotsCount: Int
) : ProximityItem(), ProximityItem.Actions {

    override val iconRes: Int
        get() = R.drawable.ic_mode_carsharingstation

    override val colorRes: Int
        get() = com.calberio.design.R.color.mode_carsharingstation

    override val detailInfo: DetailViewInfo get() {
        // With no brand, the logo is null and the title falls back to name. The subtitle is the
        // address, or the name again when the address is null.
        return DetailViewInfo(
            iconRes,
            colorRes,
            StringResource(R.string.mode_car_sharing_station),
            brand?.logoUrl,
            brand?.name ?: name,
            address ?: name,
            distance,
            description,
            getInfoBlock()
        )
    }

    // A count of -1 means the value is unknown and its block is left out
    private fun getInfoBlock(): List<InfoBlock> {
        // Blocks keep a fixed order: capacity, free vehicles, free spots, then fare. With every
        // count at -1 and no fare, the list is empty.
        return mutableListOf<InfoBlock>().apply {
            if (capacity != -1) {
                add(
                    InfoBlock.Default(
                        StringResource(R.string.capacity),
                        StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity, capacity)
                    )
                )
            }
            // Zero free vehicles is shown in red and any other known count in green. For example,
            // 0 gives red and 3 gives green. The capacity block above carries no color.
            if (vehicleCount != -1) {
                add(
                    InfoBlock.Default(
                        StringResource(R.string.proximity_detail_carsharingstation_title_free_vehicles),
                        StringResource(R.plurals.vehicles_count, vehicleCount),
                        ColorResource(
                            if (vehicleCount == 0) com.calberio.design.R.color.real_time_red else com.calberio.design.R.color.real_time_green
                        )
                    )
                )
            }
            if (spotsCount != -1) {
                add(
                    InfoBlock.Default(
                        StringResource(R.string.proximity_detail_carsharingstation_title_free_spots),
                        StringResource(R.plurals.spots_count, spotsCount),
                        ColorResource(
                            if (spotsCount == 0) com.calberio.design.R.color.real_time_red else com.calberio.design.R.color.real_time_green
                        )
                    )
                )
            }
            // The fare text is passed as given, wrapped in a StringResource, with no formatting
            // here.
            if (fare != null) {
                add(
                    InfoBlock.Default(
                        StringResource(R.string.priceinfo),
                        StringResource(fare)
                    )
                )
            }

        }
    }

    /**
     * Vehicle describes a single car with its own actions. It is not a ProximityItem, so it has no
     * distance or position.
     */
    data class Vehicle(
        val id: String,
        val name: String,
        val category: String,
        val brand: String,
        val model: String,
        val seats: Int,
        val info: String?,
        override val primaryAction: Action?,
        override val secondaryActions: List<Action>,
        override val infoAction: Action?
    ) : ProximityItem.Actions

    /**
     * Only the id is compared, so an item of another type with the same id is never matched.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is CarSharingStation && id == newItem.id
    }

    /**
     * Data-class equality compares every constructor property, including fetchedMoreInfo. So the
     * same station before and after it is set to true counts as changed content.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is CarSharingStation && this == newItem
    }
}
