/*
 * A car park in the around-me list: its places, free places when the operator reports them in real
 * time, its price information, and the detail card built from them. A count of -1 is unknown and
 * gives no block; free places are red at zero and green otherwise. Rows are matched by id, then
 * compared by every field.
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
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

data class Park(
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
    val address: String?,
    val priceInfo: String?,
    val capacity: Int,
    val capacityPrm: Int,
    /** True when the operator reports the free places in real time. */
    val isAvailable: Boolean,
    val availableParks: Int,
    val availableParksPrm: Int,
    override val mode: Modes = Modes.PARK,
    override val modeImageName: String? = null
) : ProximityItem(), ProximityItem.Actions, AroundMeItem.Modded {

    override val iconRes: Int
        get() = mode.getDrawable() ?: R.drawable.ic_mode_park

    override val colorRes: Int
        get() = mode.getColorRes(com.calberio.design.R.color.mode_park)

    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes,
            colorRes,
            StringResource(R.string.mode_park),
            brand?.logoUrl,
            name,
            address,
            distance,
            description,
            infoBlock
        )

    private val infoBlock: List<DetailViewInfo.InfoBlock.Default>
        get() = buildList {
            if (capacity != -1) add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(R.string.capacity),
                    StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity, capacity)
                )
            )
            if (isAvailable && availableParks != -1) add(
                DetailViewInfo.InfoBlock.Default(
                    StringResource(com.calberio.homearoundme.R.string.around_me_free_places),
                    StringResource(com.calberio.homearoundme.R.plurals.around_me_capacity_stand, availableParks),
                    ColorResource(if (availableParks == 0) com.calberio.design.R.color.real_time_red else com.calberio.design.R.color.real_time_green)
                )
            )
            priceInfo?.let { add(DetailViewInfo.InfoBlock.Default(StringResource(R.string.priceinfo), StringResource(it))) }
        }

    override fun isTheSameAs(newItem: ListItem): Boolean = newItem is Park && id == newItem.id

    override fun hasTheSameContentAs(newItem: ListItem): Boolean = newItem is Park && this == newItem
}
