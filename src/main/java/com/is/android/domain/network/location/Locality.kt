/*
 * Holds a locality's database id, id, name and optional coordinates, read by Gson from the listed
 * JSON keys, and makes it Parcelable. writeToParcel and Creator.createFromParcel must handle the
 * fields in the same order. Each nullable coordinate is written after an int flag, so null
 * survives the round trip.
 */
package com.`is`.android.domain.network.location

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Locality(
    @SerializedName("idDatabase") val idDatabase: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(idDatabase)
            writeString(id)
            writeString(name)
            // Flag 0 means null and no double follows, and 1 means a double follows. For example,
            // lat null and lng 2.3 writes 0, 1, 2.3.
            if (lat == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(lat)
            }
            if (lng == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(lng)
            }
        }
    }

    class Creator : Parcelable.Creator<Locality> {
        override fun createFromParcel(parcel: Parcel): Locality {
            return Locality(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0)
                    null
                else
                    parcel.readDouble(),
                if (parcel.readInt() == 0)
                    null
                else
                    parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<out Locality?> = Array(size) { null }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up to recreate Locality
         * from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Locality> = Creator()
    }
}
