/*
 * The tabs the other-modes screen can show, as the network's "moving" layout names them (e.g.
 * ["BIKE", "PARK"]): shared bikes, car parks, park-and-rides, shared cars and the traffic map. Each
 * keys its list in the view model by its mode, shows its title on the tab and draws its places on
 * the shared map with its own icon. fromString refuses an id it does not know.
 */
package com.`is`.android.views.othermodes

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.calberio.maps.model.BitmapDescriptor
import com.calberio.maps.model.BitmapDescriptorFactory
import com.`is`.android.R

enum class OtherModesTab(val mode: String, @StringRes val title: Int, @DrawableRes private val mapIcon: Int) {
    Bike("BIKE", R.string.othermodes_tab_bike, R.drawable.ic_mode_bikesharingstation),
    Park("PARK", R.string.othermodes_tab_park, R.drawable.ic_mode_park),
    ParkAndRide("PARK_AND_RIDE", R.string.othermodes_tab_park_and_ride, R.drawable.ic_mode_parkandride),
    Car("CAR", R.string.othermodes_tab_car, R.drawable.ic_mode_carsharingstation),
    CarTraffic("CAR_TRAFFIC", R.string.othermodes_tab_car_traffic, R.drawable.ic_map_layer_traffic);

    /** The marker icon of this tab's places. */
    fun getMapIcon(context: Context): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(AppCompatResources.getDrawable(context, mapIcon)!!.toBitmap())

    companion object {
        /** The tab of a layout id; an id no tab has throws IllegalArgumentException. */
        fun fromString(id: String): OtherModesTab =
            values().firstOrNull { it.mode == id } ?: throw IllegalArgumentException("No other-modes tab for \"$id\"")
    }
}
