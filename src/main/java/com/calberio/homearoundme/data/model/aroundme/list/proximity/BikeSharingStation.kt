/*
 * A data model for one bike-sharing station in a proximity list, and how it is shown in a detail
 * view. detailInfo builds a DetailViewInfo with the mode icon and colour. It picks the title and
 * subtitle based on whether an operator brand is present, and takes its rows from infoBlock, which
 * turns the station's status and counts into labelled, coloured info rows. isTheSameAs and
 * hasTheSameContentAs support list diffing: items are matched by id first, then their contents are
 * compared with data class equality.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.core.R
import com.calberio.core.ui.DetailViewInfo
import com.calberio.design.R as DesignR
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

/**
 * Counts use -1 for a value the station did not provide. Because fetchedMoreInfo is a constructor
 * property, it takes part in equals and so in hasTheSameContentAs.
 */
data class BikeSharingStation(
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
    override val isAFavorite: Boolean,
    val name: String,
    val capacity: Int,
    val stands: Int,
    val bikes: Int,
    val eBikes: Int,
    val mechanicalBikes: Int,
    val status: String,
    val fare: String?
) : ProximityItem(), ProximityItem.Actions, ProximityItem.Favorite {

    override val iconRes: Int
        get() = R.drawable.ic_mode_bikesharingstation

    override val colorRes: Int
        get() = DesignR.color.mode_bikesharingstation

    /**
     * Rebuilt on every access. With a brand, the brand name is the title and the station name
     * moves to the subtitle. Without one, the station name is the title and there is no subtitle.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes, colorRes,
            iconBrandUrl = brand?.logoUrl,
            mode = StringResource(R.string.mode_bike_sharing_station),
            title = brand?.name ?: name,
            subTitle = if (brand != null) name else null,
            distance = distance,
            description = description,
            info = infoBlock
        )

    // A value of -1 means the count is not provided by the station
    val infoBlock: List<DetailViewInfo.InfoBlock.Default>
        get() {
            // Rows are appended in a fixed order, so the order of the checks below is the order
            // the rows appear in.
            val infos: MutableList<DetailViewInfo.InfoBlock.Default> = mutableListOf()
            // An offline station shows only the two bikes and stands rows, both marked
            // unavailable. Its counts and fare are ignored.
            if (status == STATUS_OFFLINE) {
                infos.add(
                    DetailViewInfo.InfoBlock.Default(
                        title = StringResource(R.string.proximity_detail_bikesharingstation_title_bikes),
                        value = StringResource(R.string.unavailable)
                    )
                )
                infos.add(
                    DetailViewInfo.InfoBlock.Default(
                        title = StringResource(R.string.proximity_detail_bikesharingstation_title_stands),
                        value = StringResource(R.string.unavailable)
                    )
                )
            } else {
                // Capacity stands in for a missing count. For example, bikes = -1 and stands = 5
                // gives a capacity row followed by a stands row.
                if (bikes == -1 || stands == -1) {
                    infos.add(
                        DetailViewInfo.InfoBlock.Default(
                            title = StringResource(R.string.capacity),
                            value = StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity, capacity)
                        )
                    )
                }

                // The total bikes row appears only when neither breakdown is known. For example,
                // bikes = 4, eBikes = 2 and mechanicalBikes = -1 gives no total row and an e-bike
                // row showing 2. This and the count rows below are coloured red at zero and green
                // otherwise.
                if (bikes != -1 && eBikes == -1 && mechanicalBikes == -1) {
                    infos.add(
                        DetailViewInfo.InfoBlock.Default(
                            title = StringResource(R.string.proximity_detail_bikesharingstation_title_bikes),
                            value = StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity_bike, bikes),
                            valueColor = ColorResource(res = if (bikes == 0) DesignR.color.real_time_red else DesignR.color.real_time_green)
                        )
                    )
                }

                // Stands are checked on their own, so a known stands count always gets a row, even
                // when the capacity row was added because bikes is unknown.
                if (stands != -1) {
                    infos.add(
                        DetailViewInfo.InfoBlock.Default(
                            title = StringResource(R.string.proximity_detail_bikesharingstation_title_stands),
                            value = StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity_stand, stands),
                            valueColor = ColorResource(res = if (stands == 0) DesignR.color.real_time_red else DesignR.color.real_time_green)
                        )
                    )
                }

                // All bike rows share the same bike plural, and only their titles tell them apart.
                if (eBikes != -1) {
                    infos.add(
                        DetailViewInfo.InfoBlock.Default(
                            title = StringResource(com.calberio.homearoundme.R.string.proximity_detail_bikesharingstation_title_ebikes),
                            value = StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity_bike, eBikes),
                            valueColor = ColorResource(res = if (eBikes == 0) DesignR.color.real_time_red else DesignR.color.real_time_green)
                        )
                    )
                }

                // When both breakdown counts are known, the e-bike and mechanical rows replace the
                // single total row.
                if (mechanicalBikes != -1) {
                    infos.add(
                        DetailViewInfo.InfoBlock.Default(
                            title = StringResource(R.string.proximity_detail_bikesharingstation_title_mechanical_bikes),
                            value = StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity_bike, mechanicalBikes),
                            valueColor = ColorResource(res = if (mechanicalBikes == 0) DesignR.color.real_time_red else DesignR.color.real_time_green)
                        )
                    )
                }

                // The fare is shown as given, as a plain string rather than a resource, and only
                // when it is not null.
                fare?.let {
                    infos.add(
                        DetailViewInfo.InfoBlock.Default(
                            title = StringResource(R.string.bike_station_item_price),
                            value = StringResource(it),
                            valueColor = ColorResource(res = com.`is`.android.R.color.roadmap_v2_timeline_price_color)
                        )
                    )
                }
            }

            return infos
        }

    /**
     * Identity depends on id alone, so a station whose counts change is still treated as the same
     * list item.
     */
    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is BikeSharingStation && id == newItem.id
    }

    /**
     * Compares every constructor property, so any change in counts, status, fare or
     * fetchedMoreInfo counts as new content.
     */
    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is BikeSharingStation && this == newItem
    }

    companion object {
        /**
         * Compared with exact, case-sensitive string equality, so any other status value takes the
         * online branch.
         */
        const val STATUS_OFFLINE = "OFFLINE"
    }
}
