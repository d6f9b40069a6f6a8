/*
 * Carries a taxi duration's start, end and duration strings across an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, because a
 * parcel is read back by position.
 */
package com.calberio.route.data.taxi.model

import android.os.Parcel
import android.os.Parcelable

data class DurationItem(
    val start: String,
    val end: String,
    val duration: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DurationItem> {
        /**
         * Each readString is forced non-null with !!, so a parcel holding a null string throws
         * instead of building an item.
         */
        override fun createFromParcel(parcel: Parcel): DurationItem {
            return DurationItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DurationItem?> {
            return arrayOfNulls(size)
        }
    }
}
