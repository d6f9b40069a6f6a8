/*
 * A Parcelable provider record whose four strings are written and read back by position in the
 * order id, mode, name, logo.
 */
package com.calberio.model.maaspro

import android.os.Parcel
import android.os.Parcelable

data class Provider(val id: String, val mode: String, val name: String, val logo: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(mode)
        dest.writeString(name)
        dest.writeString(logo)
    }

    companion object CREATOR : Parcelable.Creator<Provider> {
        /**
         * The argument order must match the write order in writeToParcel.
         */
        override fun createFromParcel(p: Parcel) = Provider(p.readString(), p.readString(), p.readString(), p.readString())
        override fun newArray(size: Int) = arrayOfNulls<Provider>(size)
    }
}
