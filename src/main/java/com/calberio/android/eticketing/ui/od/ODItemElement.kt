/*
 * One stop (origin or destination) that an origin-destination product serves.
 */
package com.calberio.android.eticketing.ui.od

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelled by hand: writeToParcel writes id then name, and createFromParcel must read them in
 * that same order. Both are non-null here, so the non-null reads hold.
 */
data class ODItemElement(val id: String, val name: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ODItemElement> {
        override fun createFromParcel(parcel: Parcel): ODItemElement = ODItemElement(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<ODItemElement?> = arrayOfNulls(size)
    }
}
