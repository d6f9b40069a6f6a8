/*
 * Represents one charging station in a proximity list and builds the detail card shown for it. The
 * constructor values feed a computed `detailInfo`, which reuses the fixed icon and colour and adds
 * info blocks built from capacity, availability and socket standards. `isTheSameAs` matches items
 * by id only, while `hasTheSameContentAs` compares every constructor property. List code can use
 * the first to pair old and new items and the second to decide whether a paired item changed.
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
import com.calberio.model.core.data.place.Place.ChargingStation.Evse.Connector.Standard
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

/**
 * `fetchedMoreInfo` is a mutable constructor property, so it takes part in data-class equality,
 * and flipping it makes `hasTheSameContentAs` report a change.
 */
data class ChargingStation(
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
    val availability: Int,
    val capacity: Int,
    val availableSockets: Set<Standard>,
    val realTime: Boolean
) : ProximityItem(), ProximityItem.Actions {

    override val iconRes = R.drawable.ic_charging_station_24dp
    override val colorRes = com.calberio.design.R.color.mode_charging_station
    /**
     * Rebuilt on every read. The brand name falls back to `name` when there is no brand or the
     * brand has no name.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes = iconRes,
            colorRes = colorRes,
            mode = StringResource(R.string.proximity_mode_chargingstation),
            iconBrandUrl = brand?.logoUrl,
            title = brand?.name ?: name,
            subTitle = null,
            distance = distance,
            description = description,
            info = getInfoBlock()
        )

    /**
     * Blocks are added in a fixed order: capacity always, availability only when known, and
     * sockets only when at least one standard exists.
     */
    private fun getInfoBlock(): List<DetailViewInfo.InfoBlock> {
        val infoBlocks = mutableListOf<DetailViewInfo.InfoBlock>()

        infoBlocks += DetailViewInfo.InfoBlock.Default(
            title = StringResource(R.string.capacity),
            value = StringResource(R.plurals.proximity_chargingstation_indicator_available_station_value, capacity)
        )

        // -1 means no availability is known
        if (availability != -1) {
            // Red when no spot is free and green otherwise, so availability 0 shows red and
            // availability 3 shows green.
            infoBlocks += DetailViewInfo.InfoBlock.Default(
                title = StringResource(R.string.proximity_chargingstation_indicator_available_station),
                value = StringResource(R.plurals.proximity_chargingstation_indicator_available_station_value, availability),
                valueColor = ColorResource(
                    if (availability == 0) com.calberio.design.R.color.real_time_red
                    else com.calberio.design.R.color.real_time_green
                )
            )
        }

        if (availableSockets.isNotEmpty()) {
            infoBlocks += DetailViewInfo.InfoBlock.Images(
                title = StringResource(R.string.proximity_chargingstation_indicator_available_evses),
                values = availableSockets.map {
                    // The `when` covers every `Standard` value, so adding a standard means adding
                    // an icon branch here. Icons follow the set's iteration order.
                    when (it) {
                        Standard.DOMESTIC_E -> R.drawable.ic_socket_eu_black_24dp
                        Standard.IEC_62196_T2 -> R.drawable.ic_socket_2_black_24dp
                        Standard.IEC_62196_T3A -> R.drawable.ic_socket_3_black_24dp
                        Standard.CHADEMO -> R.drawable.ic_socket_chademo
                        Standard.COMBO -> R.drawable.ic_socket_combo2
                    }
                }
            )
        }

        return infoBlocks
    }

    /**
     * Matches on type and id only, so moved or updated data still counts as the same item.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is ChargingStation && id == newItem.id
    }

    /**
     * Full structural equality across all constructor properties, including distance and
     * `fetchedMoreInfo`.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is ChargingStation && this == newItem
    }

}
