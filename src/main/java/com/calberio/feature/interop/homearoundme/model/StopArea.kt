/*
 * Models a stop area for an around-me proximity list, with its location, actions, mode and served
 * lines. Display properties come from the mode, with bus and black fallbacks. The detail view
 * prefers a mode icon URL over the operator logo. List diffing matches items by id and compares
 * content by full equality, and getFilteredLines gives a deduplicated, capped line list for a
 * compact row.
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
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class StopArea(
    override val id: String,
    override val distance: Int,
    override val latLng: LatLng,
    override val primaryAction: Action?,
    override val secondaryActions: ImmutableList<Action>,
    override val infoAction: Action?,
    override val categories: ImmutableList<ProximityFilters.Category>,
    override var fetchedMoreInfo: Boolean = false,
    override val description: String?,
    override val brand: AppNetwork.Operator?,
    val name: String,
    val city: String? = null,
    override val mode: Modes,
    override val modeImageName: String?,
    val lines: ImmutableList<Transport.Line> = persistentListOf(),
    val stopPoints: ImmutableList<Place.StopPoint> = persistentListOf()
) : ProximityItem(),
    ProximityItem.Actions,
    AroundMeItem.Modded {
    /**
     * Falls back to the bus drawable when the mode maps to none.
     */
    override val iconRes: Int
        get() = mode.getDrawable() ?: R.drawable.ic_mode_bus

    override val colorRes: Int
        get() = mode.getColorRes(com.calberio.design.R.color.black)

    /**
     * Rebuilt on every read. The icon URL comes from modeImageName when present, otherwise from
     * the brand logo, and is otherwise null.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes,
            colorRes,
            StringResource(mode.getModeName() ?: R.string.mode_bus),
            modeImageName?.getModeIconUrl() ?: brand?.logoUrl,
            name,
            null,
            distance,
            description,
            emptyList()
        )

    /**
     * Identity for list diffing rests on id alone, so an updated stop with the same id counts as
     * the same item.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is StopArea && id == (newItem).id
    }

    /**
     * Data-class equality covers every constructor property, including the mutable
     * fetchedMoreInfo.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is StopArea && this == newItem
    }

    // Lines distinct by short name, capped at MAX_SHOWN_LINES with a trailing "more" entry when truncated.
    fun getFilteredLines(): List<Transport> {
        // HashSet.add returns false for a short name already seen, so only the first line for each
        // short name is kept, in its original order.
        val set = HashSet<String>()
        val list = mutableListOf<Transport.Line>()

        lines.forEach { line ->
            if (set.add(line.line.sName)) {
                list.add(line)
            }
        }
        // With seven distinct lines the result is the first five plus one MoreLine, six entries in
        // all. With five or fewer, no MoreLine is added.
        return list.take(MAX_SHOWN_LINES) + (if (list.size > MAX_SHOWN_LINES) listOf(Transport.MoreLine()) else emptyList())
    }

    companion object {
        private const val MAX_SHOWN_LINES = 5
    }
}
