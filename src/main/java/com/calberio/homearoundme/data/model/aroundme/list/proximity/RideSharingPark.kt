/*
 * Models a ride-sharing car park in the around-me proximity list and turns its fields into a
 * detail card. The icon and tint come from the ride-sharing mode lookups, and detailInfo assembles
 * them with the brand, name, distance and capacity. The two comparison methods let a list differ
 * tell whether an entry is the same item (by id) and whether its content changed (by full
 * data-class equality).
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getModeName
import com.calberio.core.ui.DetailViewInfo
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource

/**
 * fetchedMoreInfo is a mutable constructor property, so it takes part in equals and hashCode;
 * setting it makes an otherwise identical copy compare as different content.
 */
data class RideSharingPark(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    val name: String,
    val city: String? = null,
    val capacity: Int? = null,
    override val brand: AppNetwork.Operator?,
    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val infoAction: Action?,
    override val categories: List<ProximityFilters.Category>,
) : ProximityItem(), ProximityItem.Actions {

    /**
     * The !! means the mode lookup must yield a drawable for Modes.RSP; a null result throws here.
     */
    @get:DrawableRes
    override val iconRes: Int
        get() = Modes.RSP.getDrawable()!!

    /**
     * Falls back to the black design color when the mode defines no color.
     */
    @get:ColorRes
    override val colorRes: Int
        get() = Modes.RSP.getColorRes(R.color.black)

    /**
     * This is a getter, so the card and its info block are rebuilt on every read.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes = iconRes,
            colorRes = colorRes,
            mode = StringResource(Modes.RSP.getModeName()!!),
            iconBrandUrl = brand?.logoUrl,
            title = brand?.name ?: name,
            // With a brand shown as title, the park name moves to the subtitle
            subTitle = if (brand != null) {
                name
            } else {
                null
            },
            distance = distance,
            description = description,
            info = getInfoBlock(),
        )

    /**
     * Returns an empty list when capacity is null; a capacity of 12 gives one row whose plural
     * text is chosen by 12.
     */
    private fun getInfoBlock(): List<DetailViewInfo.InfoBlock.Default> {
        val infos = mutableListOf<DetailViewInfo.InfoBlock.Default>()

        if (capacity != null) {
            infos += DetailViewInfo.InfoBlock.Default(
                title = StringResource(com.calberio.core.R.string.capacity),
                value = StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity, capacity),
            )
        }

        return infos
    }

    /**
     * Identity depends only on id and the concrete type, so a park keeps its list position while
     * its content changes.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is RideSharingPark && id == newItem.id
    }

    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is RideSharingPark && this == newItem
    }

}
