/*
 * A point the user can travel from or to: a name and a position, with the address details a search
 * result or favourite brings (city, postal code, street, INSEE code), the id and type of the place
 * it stands for (ADDRESS, STOP_AREA, POI, MY_POSITION ...) and the modes serving it. Itinerary
 * searches, favourites and server actions (go to / go from) carry it.
 */
package com.calberio.model.core.data.place

import android.os.Parcel
import android.os.Parcelable
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Modes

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
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(city)
        writeString(postalCode)
        writeString(address)
        writeDouble(latLng.latitude)
        writeDouble(latLng.longitude)
        writeString(id)
        writeString(type)
        writeString(inseeCode)
        writeInt(if (isUserPosition) 1 else 0)
        writeStringList(modesEnum?.map { it.name })
        writeInt(if (modesEnum == null) 0 else 1)
    }

    companion object CREATOR : Parcelable.Creator<Poi> {
        const val TYPE_ADDRESS = "ADDRESS"
        const val TYPE_MY_POSITION = "MY_POSITION"

        override fun createFromParcel(source: Parcel): Poi = with(source) {
            val name = readString().orEmpty()
            val city = readString()
            val postalCode = readString()
            val address = readString()
            val latLng = LatLng(readDouble(), readDouble())
            val id = readString()
            val type = readString() ?: TYPE_ADDRESS
            val inseeCode = readString()
            val isUserPosition = readInt() == 1
            val modes = ArrayList<String>().also { readStringList(it) }
            val hasModes = readInt() == 1
            Poi(name, city, postalCode, address, latLng, id, type, inseeCode, isUserPosition,
                modes.map { Modes.valueOf(it) }.takeIf { hasModes })
        }

        override fun newArray(size: Int): Array<Poi?> = arrayOfNulls(size)
    }
}
