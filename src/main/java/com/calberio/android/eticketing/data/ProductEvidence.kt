/*
 * Holds one evidence entry of a Product, with an id, a name and an optional comment. It is
 * Parcelable: id, name and comment are written in order and read back in that same order.
 */
package com.calberio.android.eticketing.data

import android.os.Parcel
import android.os.Parcelable

data class ProductEvidence(val id: String, val name: String, val comment: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductEvidence> {
            override fun createFromParcel(parcel: Parcel): ProductEvidence {
                // id and name are forced non-null with !!, so a parcel carrying null in either
                // slot throws here; only comment may come back null.
                return ProductEvidence(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ProductEvidence?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(comment)
    }
}
