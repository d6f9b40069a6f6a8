/*
 * Moves a taxi driver's name, phone, city and company through an Android Parcel, with the write
 * and read sides pairing up by position, so the four strings must stay in the same order on both.
 */
package com.calberio.route.data.taxi.model

import android.os.Parcel
import android.os.Parcelable

data class TaxiDriver(
    val name: String,
    val phone: String,
    val city: String,
    val company: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(city)
        parcel.writeString(company)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxiDriver> {
        /**
         * Reads the strings back in constructor order, and !! makes a null string throw rather
         * than yield a driver with a missing field. TaxiItem calls this directly to read its
         * nested drivers.
         */
        override fun createFromParcel(parcel: Parcel): TaxiDriver {
            return TaxiDriver(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TaxiDriver?> {
            return arrayOfNulls(size)
        }
    }
}
