/*
 * A destination as the legacy network data names it: a line's terminus or a flight's origin or
 * destination airport, with its id, name and city. Flights carry lists of them in their parcels,
 * so it is written as id, name, city, in that order.
 */
package com.calberio.instantbase.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Destination(
    @Expose @SerializedName("id") val id: String? = null,
    @Expose @SerializedName("name") val name: String? = null,
    @Expose @SerializedName("city") val city: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(city)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Destination> = object : Parcelable.Creator<Destination> {
            override fun createFromParcel(source: Parcel): Destination =
                Destination(source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<Destination?> = arrayOfNulls(size)
        }
    }
}
