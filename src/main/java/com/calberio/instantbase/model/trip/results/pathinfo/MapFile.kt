/*
 * Holds a downloadable map's size in Ko, address and name, read from JSON by Gson and passed
 * between Android components as a Parcelable. The parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package com.calberio.instantbase.model.trip.results.pathinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MapFile(
    @SerializedName("sizeInKo")
    val sizeInKo: Int? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // A presence flag precedes the optional size
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * A nullable Int has no parcel form, so 0 marks absence and 1 precedes the value; for example,
     * sizeInKo 512 writes 1 then 512.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (sizeInKo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sizeInKo)
        }
        parcel.writeString(url)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapFile> {
        override fun createFromParcel(parcel: Parcel): MapFile {
            return MapFile(parcel)
        }

        override fun newArray(size: Int): Array<MapFile?> {
            return arrayOfNulls(size)
        }
    }
}
