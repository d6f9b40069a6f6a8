/*
 * Models a transit stop shown in an around-me proximity list. Its icon, color and detail panel are
 * derived from the travel mode, with bus and black used as fallbacks. For list diffing, two items
 * count as the same row when their ids match, and as unchanged only when all their data is equal.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.core.R
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getModeName
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.util.getModeIconUrl
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource

data class StopPoint(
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
    val name: String,
    val city: String? = null,
    override val mode: Modes,
    override val modeImageName: String?,
    val lines: List<Transport.Line> = listOf(),
    val stopPoints: List<Place.StopPoint> = listOf(),
    val stopArea: Place.StopArea? = null,
) : ProximityItem(), ProximityItem.Actions, AroundMeItem.Modded {
    /**
     * Declared in the body, so it is not part of data-class equality. With 7 distinct short names,
     * the filtered list holds 5 lines plus one MoreLine. With exactly 5, no marker is added.
     */
    private val MAX_SHOWN_LINES = 5

    /**
     * Uses the bus drawable when the mode has no drawable of its own.
     */
    override val iconRes: Int
        get() = mode.getDrawable() ?: R.drawable.ic_mode_bus

    override val colorRes: Int
        get() = mode.getColorRes(com.calberio.design.R.color.black)

    override val detailInfo: DetailViewInfo
        get() {
            // Prefers the mode icon URL over the operator logo. The value is null when both are
            // absent.
            val mainImageUrl = modeImageName?.getModeIconUrl() ?: brand?.logoUrl
            // Subtitle and operator URL are always null and actions are always empty, whatever
            // actions this stop holds.
            return DetailViewInfo(
                iconRes = iconRes,
                colorRes = colorRes,
                mode = StringResource(mode.getModeName() ?: R.string.mode_bus),
                iconBrandUrl = mainImageUrl,
                title = name,
                subTitle = null,
                distance = distance,
                description = description,
                info = listOf()
            )
        }

    /**
     * A matching id means the same row, even when other fields differ.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean =
        newItem is StopPoint && this.id == newItem.id

    /**
     * Data-class equality compares every constructor property, including the mutable
     * fetchedMoreInfo flag and the line lists.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean =
        newItem is StopPoint && this == newItem

    // Lines unique by short name, capped, with a "more" marker when some are hidden
    fun getFilteredLines(): List<Transport> =
        lines.distinctBy { it.line.sName }.take(MAX_SHOWN_LINES)
            .plus(
                elements = if (lines.distinctBy { it.line.sName }.size > MAX_SHOWN_LINES) listOf(Transport.MoreLine()) else listOf()
            )
}
