/*
 * Models a secure bike park in the around-me proximity list and turns its stand counts into the
 * rows of a detail view. The detailInfo getter builds a new DetailViewInfo each time it is read,
 * taking the icon and color from the mode lookups and the info rows from getInfoBlock. The two
 * comparison methods let a list tell whether an entry is the same park and whether anything shown
 * about it changed.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.ui.DetailViewInfo
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.R
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.core.R as CoreR
import com.calberio.design.R as CoreDesignR

/**
 * Each stand count uses -1 for unknown, and that row is left out of the details. fetchedMoreInfo
 * is the only mutable property and is part of data-class equality like every other constructor
 * property.
 */
data class SecureBikePark(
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
    val city: String?,
    val secureBikeStands: Int,
    val coveredBikeStand: Int,
    val availableStands: Int,
    val address: String?,
    override val mode: Modes = Modes.SECUREBIKEPARK,
    override val modeImageName: String? = null
) : ProximityItem(), ProximityItem.Actions, AroundMeItem.Modded {
    /**
     * Uses the bundled secure-bike-park icon when the mode lookup returns null.
     */
    override val iconRes: Int
        get() = Modes.SECUREBIKEPARK.getDrawable() ?: CoreR.drawable.ic_mode_secure_bike_park

    override val colorRes: Int
        get() = Modes.SECUREBIKEPARK.getColorRes(CoreDesignR.color.mode_secure_bike_park)

    /**
     * Builds up to three rows in a fixed order: secured capacity, covered stands, then available
     * stands. A count of -1 drops its row, so the list comes back empty when all three are
     * unknown.
     */
    private fun getInfoBlock(): List<DetailViewInfo.InfoBlock.Default> {
        val infoBlocks = mutableListOf<DetailViewInfo.InfoBlock.Default>()
        if (secureBikeStands != -1) infoBlocks.add(
            DetailViewInfo.InfoBlock.Default(
                StringResource(CoreR.string.capacity),
                StringResource.quantity(
                    CoreR.plurals.proximity_details_securebikepark_secured_stands,
                    CoreR.string.proximity_details_securebikepark_secured_stands_none,
                    secureBikeStands
                )
            )
        )

        // Uses the same none-text resource as the secured row for its quantity string.
        if (coveredBikeStand != -1) infoBlocks.add(
            DetailViewInfo.InfoBlock.Default(
                StringResource(CoreR.string.proximity_detail_securebikestand_covered_title),
                StringResource.quantity(
                    CoreR.plurals.proximity_details_securebikepark_covered_stands,
                    CoreR.string.proximity_details_securebikepark_secured_stands_none,
                    coveredBikeStand
                )
            )
        )

        // The availability row is tinted: 0 gives the red real-time color and any other count,
        // such as 4, gives green. Unlike the rows above, it uses a plain plural with no none-text.
        if (availableStands != -1) infoBlocks.add(DetailViewInfo.InfoBlock.Default(
            StringResource(CoreR.string.proximity_detail_bikesharingstation_title_stands),
            StringResource(R.plurals.around_me_capacity_stand, availableStands),
            ColorResource(if (availableStands == 0) CoreDesignR.color.real_time_red else CoreDesignR.color.real_time_green)
        ))

        return infoBlocks
    }

    override val detailInfo: DetailViewInfo
        get() {
            return DetailViewInfo(
                iconRes = iconRes,
                colorRes = colorRes,
                mode = StringResource(R.string.proximity_mode_securebikepark),
                iconBrandUrl = brand?.logoUrl,
                title = name,
                subTitle = address,
                distance = distance,
                description = description,
                info = getInfoBlock()
            )
        }

    override fun isTheSameAs(newItem: ListItem): Boolean {
        // Identity compares the id only, so a copy with updated counts or distance is still the
        // same item.
        return newItem is SecureBikePark && id == newItem.id
    }

    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        // Content uses full data-class equality, so a change to any constructor property,
        // including fetchedMoreInfo, distance or actions, marks the item as changed.
        return newItem is SecureBikePark && this == newItem
    }
}
