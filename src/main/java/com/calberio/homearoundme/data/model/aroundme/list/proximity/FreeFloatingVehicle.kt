/*
 * Models a free-floating vehicle in the around-me proximity list and turns its raw fields into
 * display data. List diffing first matches items with isTheSameAs by mode and id, then compares
 * them with hasTheSameContentAs through data-class equality on every constructor field. Each read
 * of the detailInfo getter builds a new DetailViewInfo. That build pulls in infoBlock, which uses
 * canShowAutonomy and getAutonomy to choose the autonomy text. Nothing is cached, so every read
 * recomputes its result from the current field values.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.core.R
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getFreeFloatingTypeNameRes
import com.calberio.core.data.transport.getModeName
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.util.getModeIconUrl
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
import com.`is`.android.sharedextensions.isNotEmpty

/**
 * Because fetchedMoreInfo is a constructor var, it is part of the generated equals, so changing it
 * makes hasTheSameContentAs report a content change for the same vehicle.
 */
data class FreeFloatingVehicle(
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
    override val mode: Modes,
    override val modeImageName: String?,
    val name: String?,
    val city: String?,
    val address: String?,
    val batteryLevel: Int?,
    val autonomy: Int?,
    val plateNumber: String?,
    val fare: String?,
    val isReserved: Boolean,
    val isDisabled: Boolean,
    val isLocked: Boolean,
) : ProximityItem(),
    AroundMeItem.Modded,
    ProximityItem.Actions {
    override val iconRes: Int
        get() {
            // Modes without a drawable fall back to the bus icon rather than showing no icon.
            return mode.getDrawable() ?: R.drawable.ic_mode_bus
        }

    override val colorRes: Int
        get() {
            // Black is passed in as the default colour for modes that have no colour of their own.
            return mode.getColorRes(com.calberio.design.R.color.black)
        }

    override fun isTheSameAs(newItem: ListItem): Boolean {
        // Identity is the pair of mode and id, so two vehicles sharing an id under different modes
        // count as separate list items.
        return newItem is FreeFloatingVehicle && mode == newItem.mode && id == newItem.id
    }

    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is FreeFloatingVehicle && this == newItem
    }

    /**
     * The icon URL prefers the mode image name and falls back to the brand logo. The title falls
     * back to the mode's toString when there is no brand.
     */
    override val detailInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes = mode.getDrawable() ?: R.drawable.ic_mode_bus,
            colorRes = mode.getColorRes() ?: com.calberio.design.R.color.black,
            iconBrandUrl = modeImageName?.getModeIconUrl() ?: brand?.logoUrl,
            mode = StringResource(
                mode.getFreeFloatingTypeNameRes() ?: mode.getModeName() ?: com.calberio.homearoundme.R.string.around_me_capacity_unknown
            ),
            title = brand?.name ?: mode.toString(),
            subTitle = address,
            distance = distance,
            description = description,
            info = infoBlock
        )

    /**
     * Blocks are always added in the order name, autonomy, fare and plate. Each missing value
     * leaves out its block, so a vehicle with none of them yields an empty list.
     */
    private val infoBlock: List<DetailViewInfo.InfoBlock>
        get() = mutableListOf<DetailViewInfo.InfoBlock>().apply {
            if (!name.isNullOrEmpty()) {
                add(
                    DetailViewInfo.InfoBlock.Default(
                        title = StringResource(R.string.free_floating_name),
                        value = StringResource(name!!)
                    )
                )
            }

            // The guard keeps getAutonomy's empty-string case out of the list. For example,
            // autonomy 12500 gives "12 km" because integer division truncates, while a null
            // autonomy with batteryLevel 80 gives "80 %".
            if (canShowAutonomy()) {
                add(
                    DetailViewInfo.InfoBlock.Default(
                        title = StringResource(R.string.free_floating_vehicle_autonomy),
                        value = StringResource(getAutonomy()),
                        valueColor = ColorResource(com.calberio.design.R.color.real_time_green)
                    )
                )
            }

            if (fare != null) {
                add(
                    DetailViewInfo.InfoBlock.Default(
                        title = StringResource(R.string.priceinfo),
                        value = StringResource(fare)
                    )
                )
            }

            if (plateNumber != null) {
                add(
                    DetailViewInfo.InfoBlock.Default(
                        title = StringResource(R.string.free_floating_plate),
                        value = StringResource(plateNumber)
                    )
                )
            }
        }

    // Autonomy in km (stored in meters), otherwise battery level in percent
    @JvmName("getAutonomyText")
    fun getAutonomy(): String =
        autonomy?.let { "${it / 1000} km" } ?: batteryLevel?.let { "$it %" } ?: ""

    /**
     * Checks the same two fields, in the same order, that getAutonomy falls back through.
     */
    fun canShowAutonomy() = (autonomy != null || batteryLevel != null)
}
