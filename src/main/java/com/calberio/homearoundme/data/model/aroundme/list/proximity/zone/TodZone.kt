/*
 * Holds one Tod zone for the around-me proximity list: its map colours, shapes, actions, filter
 * categories and operator brand. getDetailInfo builds the detail view from these fields and adds
 * an optional info block from getInfoBlock. isTheSameAs and hasTheSameContentAs let list diffing
 * match rows by id first, then compare all fields through data-class equality.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity.zone

import com.calberio.core.R as CoreR
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.DetailViewInfo.InfoBlock
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.StringResource

/**
 * fetchedMoreInfo is the only mutable field, and it is a constructor property, so it takes part in
 * equals. Changing it makes hasTheSameContentAs return false against an earlier copy.
 */
data class TodZone(
    override val id: String,
    val name: String,
    override val description: String?,
    val durationBeforeBooking: CharSequence?,

    override val strokeColor: Int,
    override val fillColor: Int,

    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val infoAction: Action?,
    override val categories: List<ProximityFilters.Category>,
    override val brand: AppNetwork.Operator?,
    override val shapes: List<ZoneShape>,

    override val colorRes: Int = R.color.mode_tod,
    override val iconRes: Int = CoreR.drawable.ic_mode_tod,
    override val distance: Int,
    override val latLng: LatLng,
    override var fetchedMoreInfo: Boolean,
) : ZoneItem(), AroundMeItem.Branded, ProximityItem.Actions {

    override val detailInfo: DetailViewInfo get() = DetailViewInfo(
        iconRes = iconRes,
        colorRes = colorRes,
        mode = StringResource(CoreR.string.mode_tod),
        iconBrandUrl = brand?.logoUrl,
        title = name,
        info = getInfoBlock(),
        description = description
    )

    private fun getInfoBlock(): List<InfoBlock.Default> {
        val infoBlock = mutableListOf<InfoBlock.Default>()

        // The block is added only when durationBeforeBooking is set, so the list may be empty. The
        // text is wrapped as-is through toString rather than as a resource id.
        if (durationBeforeBooking != null) InfoBlock.Default(
            title = StringResource(
                CoreR.string.proximity_tod_booking_prior
            ),
            value = StringResource(durationBeforeBooking.toString())
        ).also { infoBlock.add(it) }

        return infoBlock
    }

    override fun isTheSameAs(newItem: ListItem): Boolean {
        // Matching on id alone lets a zone whose other fields changed be kept as the same row.
        return newItem is TodZone && id == newItem.id
    }

    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is TodZone && this == newItem
    }
}
