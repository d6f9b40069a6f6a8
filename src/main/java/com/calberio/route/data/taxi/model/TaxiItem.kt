/*
 * Parcels a duration together with its list of drivers by writing the nested objects inline, one
 * after another, instead of as separate parcelable entries.
 */
package com.calberio.route.data.taxi.model

import android.os.Parcel
import android.os.Parcelable

data class TaxiItem(
    val duration: DurationItem,
    val drivers: List<TaxiDriver>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        duration.writeToParcel(parcel, flags)
        // The count goes before the drivers so createFromParcel knows how many records to read,
        // and an empty list writes just 0.
        parcel.writeInt(drivers.size)
        drivers.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxiItem> {
        override fun createFromParcel(parcel: Parcel): TaxiItem {
            // Reading mirrors writeToParcel: the duration strings first, then the count, then each
            // driver. For a count of 2, the loop reads two TaxiDriver records of four strings
            // each.
            val duration = DurationItem.createFromParcel(parcel)
            val size = parcel.readInt()
            val drivers = ArrayList<TaxiDriver>(size)
            repeat(size) { drivers.add(TaxiDriver.createFromParcel(parcel)) }
            return TaxiItem(duration, drivers)
        }

        override fun newArray(size: Int): Array<TaxiItem?> {
            return arrayOfNulls(size)
        }
    }
}
