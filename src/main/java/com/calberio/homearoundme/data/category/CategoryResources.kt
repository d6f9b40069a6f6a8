/*
 * What the screens show for an around-me category: its name, the transport mode it stands for
 * (none for public transport as a whole, places, charging and roadworks, which have no single
 * mode), and the colour and icon of its badge (the mode's own when it has one).
 */
package com.calberio.homearoundme.data.category

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.homearoundme.R
import com.calberio.model.core.data.layouts.ProximityFilters.Category
import com.calberio.model.core.data.transport.Modes

/**
 * Each category gets exactly one name string. The when is an expression with no else branch, so a
 * new Category entry will not compile until it gets a name here. getCorrespondingMode below works
 * the same way.
 */
@StringRes
fun getNameRes(category: Category): Int = when (category) {
    Category.PUBLICTRANSPORT -> R.string.around_me_category_public_transport
    Category.BUS -> R.string.around_me_category_bus
    Category.TRAM -> R.string.around_me_category_tram
    Category.METRO -> R.string.around_me_category_metro
    Category.BIKE -> R.string.around_me_category_bike
    Category.KICKSCOOTER -> R.string.around_me_category_kickscooter
    Category.SCOOTER -> R.string.around_me_category_scooter
    Category.CARSHARING -> R.string.around_me_category_carsharing
    Category.RIDESHARING -> R.string.around_me_category_ridesharing
    Category.PARK -> R.string.around_me_category_park
    Category.PARKANDRIDE -> R.string.around_me_category_parkandride
    Category.CHARGINGSTATION -> R.string.around_me_category_chargingstation
    Category.POINTOFSALE -> R.string.around_me_category_pointofsale
    Category.POINTOFINTEREST -> R.string.around_me_category_pointofinterest
    Category.TOD -> R.string.around_me_category_tod
    Category.DISRUPTION -> R.string.around_me_category_disruption
}

val Category.nameRes: Int
    @JvmName("nameResOf") @StringRes get() = getNameRes(this)

/**
 * Picks one mode to stand for each category, used for the badge colour and icon. BIKE stands for
 * BIKESHARINGSTATION and CARSHARING for CARSHARINGSTATION, not for BIKE or CARSHARING.
 */
fun getCorrespondingMode(category: Category): Modes? = when (category) {
    Category.BUS -> Modes.BUS
    Category.TRAM -> Modes.TRAMWAY
    Category.METRO -> Modes.METRO
    Category.BIKE -> Modes.BIKESHARINGSTATION
    Category.KICKSCOOTER -> Modes.KICKSCOOTER
    Category.SCOOTER -> Modes.SCOOTER
    Category.CARSHARING -> Modes.CARSHARINGSTATION
    Category.RIDESHARING -> Modes.RIDESHARING
    Category.PARK -> Modes.PARK
    Category.PARKANDRIDE -> Modes.PARKANDRIDE
    Category.POINTOFSALE -> Modes.POINTOFSALE
    Category.TOD -> Modes.TOD
    Category.PUBLICTRANSPORT, Category.CHARGINGSTATION, Category.POINTOFINTEREST, Category.DISRUPTION -> null
}

/** The badge's colour (null: the icon is shown as it is) and icon. */
fun getColorResAndIconRes(category: Category): Pair<Int?, Int> {
    val mode = getCorrespondingMode(category)
    // Categories without a mode get fixed colours; public transport borrows the bus colour. A
    // category reaches else only if it has a mode, because the four categories that
    // getCorrespondingMode maps to null are all listed above it.
    @ColorRes val color: Int? = when (category) {
        Category.PUBLICTRANSPORT -> com.calberio.design.R.color.mode_bus
        Category.CHARGINGSTATION -> com.calberio.design.R.color.mode_charging_station
        Category.DISRUPTION -> R.color.around_me_roadblock_color
        Category.POINTOFINTEREST -> null
        else -> mode.getColorRes()
    }
    // When the mode has no drawable, the public-transport icon is used, so the icon is never null
    // even though the colour may be.
    @DrawableRes val icon: Int = when (category) {
        Category.PUBLICTRANSPORT -> com.calberio.core.R.drawable.ic_mode_public_transport
        Category.CHARGINGSTATION -> com.calberio.core.R.drawable.ic_charging_station_24dp
        Category.POINTOFINTEREST -> com.calberio.core.R.drawable.ic_poi_place
        Category.DISRUPTION -> R.drawable.ic_roadwork
        else -> mode.getDrawable() ?: com.calberio.core.R.drawable.ic_mode_public_transport
    }
    // The colour is first and the icon second.
    return color to icon
}
