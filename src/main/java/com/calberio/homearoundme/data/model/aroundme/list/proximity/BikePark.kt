/*
 * Models a bike parking spot shown in the around-me proximity list. List diffing matches items by
 * id and compares content with data-class equality, so any field change, including
 * fetchedMoreInfo, counts as new content. The detail view is built on demand from the mode icon
 * and color, the brand logo, name, distance, description and a capacity block.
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

data class BikePark(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override val primaryAction: Action? = null,
    override val secondaryActions: List<Action> = emptyList(),
    override val infoAction: Action? = null,
    override val brand: AppNetwork.Operator? = null,
    override val categories: List<ProximityFilters.Category> = emptyList(),
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    val name: String,
    val capacity: Int,
    override val mode: Modes = Modes.BIKEPARK,
    override val modeImageName: String? = null
) : ProximityItem(), ProximityItem.Actions, AroundMeItem.Modded {
    /**
     * Only another BikePark with the same id counts as the same row; other item types never match.
     */
    override fun isTheSameAs(newItem: ListItem) = id == (newItem as? BikePark)?.id

    override fun hasTheSameContentAs(newItem: ListItem) = newItem as? BikePark == this

    /**
     * Falls back to the core bike-park icon when the mode lookup returns null.
     */
    override val iconRes: Int
        get() = Modes.BIKEPARK.getDrawable() ?: R.drawable.ic_mode_bike_park
    /**
     * Color is resolved through the mode, with the design bike-park color passed as the default.
     */
    override val colorRes: Int
        get() = Modes.BIKEPARK.getColorRes(com.calberio.design.R.color.mode_bike_park)

    /**
     * Recomputed on every read from the current fields; the bike-park mode label string is the
     * same for every item.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes,
            colorRes,
            StringResource(com.calberio.homearoundme.R.string.proximity_mode_bikepark),
            brand?.logoUrl,
            name,
            null,
            distance,
            description,
            infoBlock
        )

    // Capacity is only shown when known (-1 means unknown)
    private val infoBlock: List<DetailViewInfo.InfoBlock.Default>
        get() = buildList {
            // Example: capacity 12 yields one block pairing the capacity label with the plural
            // string for 12, while capacity -1 yields an empty list.
            if (capacity != -1) add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(R.string.capacity),
                    StringResource(
                        com.calberio.homearoundme.R.plurals.around_me_capacity,
                        capacity
                    )
                )
            )
        }
}
