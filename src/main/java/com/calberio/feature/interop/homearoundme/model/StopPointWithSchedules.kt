/*
 * Models a stop point in the around-me proximity list, with its lines grouped by stop and optional
 * grouped departures. The icon, colour and mode name fall back to bus or black defaults when the
 * mode has none, and they feed the detail view. List diffing matches rows by id and compares
 * content by full data-class equality.
 */
package com.calberio.feature.interop.homearoundme.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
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
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource

/**
 * Because fetchedMoreInfo is a constructor var, changing it also changes equality and hashCode.
 */
data class StopPointWithSchedules(
        override val id: String,
        override val distance: Int,
        override val latLng: LatLng,
        override val primaryAction: Action?,
        override val secondaryActions: List<Action>,
        override val infoAction: Action?,
        override val categories: List<ProximityFilters.Category>,
        override var fetchedMoreInfo: Boolean = false,
        override val description: String?,
        override val mode: Modes,
        override val modeImageName: String?,
        override val brand: AppNetwork.Operator?,
        val name: String,
        val data: List<LineStopPointGroup>,
        val groupedLineDepartures: List<LineDepartureGroup> = emptyList()
) : ProximityItem(), ProximityItem.Actions, AroundMeItem.Modded {

    /**
     * Uses the bus drawable when the mode has no drawable of its own.
     */
    @get:DrawableRes
    override val iconRes get() = mode.getDrawable() ?: R.drawable.ic_mode_bus

    @get:ColorRes
    override val colorRes get() = mode.getColorRes(com.calberio.design.R.color.black)

    /**
     * The image prefers the mode icon URL and then the brand logo, and is null when both are
     * absent.
     */
    override val detailInfo: DetailViewInfo get() = DetailViewInfo(
            iconRes = iconRes,
            colorRes = colorRes,
            mode = StringResource(mode.getModeName() ?: R.string.mode_bus),
            iconBrandUrl = modeImageName?.getModeIconUrl() ?: brand?.logoUrl,
            title = name,
            subTitle = null,
            distance = distance,
            description = description,
            info = listOf()
    )

    /**
     * Matching on id alone keeps a row the same item when its schedules change.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean = newItem is StopPointWithSchedules && id == newItem.id

    /**
     * Data-class equality compares every constructor property, including data,
     * groupedLineDepartures and fetchedMoreInfo.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean = newItem is StopPointWithSchedules && this == newItem

    // At most five lines, followed by a "more" marker when there are further lines
    val filteredLines: List<Transport>
        get() = data.map<LineStopPointGroup, Transport> {
            // With 7 groups this yields 5 lines plus a MoreLine marker, 6 entries in all; exactly
            // 5 gives no marker, and duplicates are kept.
            it.line
        }.let { list ->
            list.take(5).toMutableList().also { if (list.size > 5) it.add(Transport.MoreLine()) }.toList()
        }
}
