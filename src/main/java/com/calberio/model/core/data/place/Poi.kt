/*
 * A point the user can travel from or to: a name and a position, with the address details a search
 * result or favourite brings (city, postal code, street, INSEE code), the id and type of the place
 * it stands for (ADDRESS, STOP_AREA, POI, MY_POSITION ...) and the modes serving it. Itinerary
 * searches, favourites and server actions (go to / go from) carry it.
 */
package com.calberio.model.core.data.place

import android.os.Parcelable
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Modes
import kotlinx.parcelize.Parcelize

@Parcelize
data class Poi(
    val name: String,
    val city: String? = null,
    val postalCode: String? = null,
    val address: String? = null,
    val latLng: LatLng,
    val id: String? = null,
    val type: String = TYPE_ADDRESS,
    val inseeCode: String? = null,
    val isUserPosition: Boolean = false,
    val modesEnum: List<Modes>? = null
) : Parcelable {
    companion object {
        const val TYPE_ADDRESS = "ADDRESS"
        const val TYPE_MY_POSITION = "MY_POSITION"
    }
}
