/*
 * Models a kick-scooter station as an item in the around-me proximity list and builds the detail
 * sheet shown for it. getDetailInfo fills the header from brand, name, distance and description,
 * then asks getInfoBlock for the rows. Those rows depend on which counts are known, where -1 marks
 * an unknown count. isTheSameAs and hasTheSameContentAs let a list diff match items by id and then
 * compare their full data.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.core.R
import com.calberio.core.ui.DetailViewInfo
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

/**
 * Data-class equality covers every constructor property, including the mutable fetchedMoreInfo, so
 * flipping that flag makes an otherwise equal item count as changed.
 */
data class KickScooterStation(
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
    val vehicles: Int, // -1 when unknown
    val capacity: Int,
    val availableDocks: Int, // -1 when unknown
) : ProximityItem(),
    ProximityItem.Actions {
    override val iconRes: Int
        get() = R.drawable.ic_mode_kickscooter
    override val colorRes: Int
        get() = com.calberio.design.R.color.mode_kickscooter

    /**
     * When a brand exists, its name is the operator line and the station name is the secondary
     * string; without a brand, the station name takes the operator line and operatorString is
     * null.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes = iconRes,
            colorRes = colorRes,
            mode = StringResource(R.string.mode_kickscooter_station),
            iconBrandUrl = brand?.logoUrl,
            title = brand?.name ?: name,
            subTitle = if (brand != null) name else null,
            distance = distance,
            description = description,
            info = getInfoBlock()
        )

    /**
     * Rows are added in a fixed order: capacity, then vehicles, then free docks. For example,
     * vehicles=3 and availableDocks=-1 gives a capacity row and a green vehicles row.
     */
    private fun getInfoBlock(): MutableList<DetailViewInfo.InfoBlock.Default> {
        val infoBlockDefault = mutableListOf<DetailViewInfo.InfoBlock.Default>()

        // Total capacity stands in only when at least one live count is missing. With vehicles=-1
        // and availableDocks=4, the sheet shows capacity plus a docks row.
        if (vehicles == -1 || availableDocks == -1) {
            infoBlockDefault.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(R.string.capacity),
                    value = StringResource(
                        com.calberio.homearoundme.R.plurals.around_me_capacity,
                        capacity
                    )
                )
            )
        }

        // A count of 0 is coloured red; any known positive count is coloured green.
        if (vehicles != -1) {
            infoBlockDefault.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(com.calberio.homearoundme.R.string.proximity_detail_kickscooterstation_title_kickscooters),
                    value = StringResource(
                        com.calberio.homearoundme.R.plurals.around_me_capacity_kickscooter,
                        vehicles
                    ),
                    valueColor = ColorResource(if (vehicles == 0) com.calberio.design.R.color.real_time_red else com.calberio.design.R.color.real_time_green)
                )
            )
        }

        // Uses the same red-at-zero, green-otherwise rule as the vehicles row.
        if (availableDocks != -1) {
            infoBlockDefault.add(
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(R.string.proximity_detail_bikesharingstation_title_stands),
                    value = StringResource(
                        com.calberio.homearoundme.R.plurals.around_me_capacity_stand,
                        availableDocks
                    ),
                    valueColor = ColorResource(if (availableDocks == 0) com.calberio.design.R.color.real_time_red else com.calberio.design.R.color.real_time_green)
                )
            )
        }

        return infoBlockDefault
    }

    /**
     * Identity rests on id alone, so a station whose counts changed is still the same list entry.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is KickScooterStation && this.id == newItem.id
    }

    /**
     * Content equality uses the generated equals. iconRes and colorRes are getters outside the
     * constructor, so they take no part in it.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is KickScooterStation && this == newItem
    }
}
