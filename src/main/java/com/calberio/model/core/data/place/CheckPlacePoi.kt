/*
 * Carries a new and an old Poi through a Parcel as one value; writeToParcel and CREATOR must read
 * and write the two in the same order.
 */
package com.calberio.model.core.data.place

import android.os.Parcel
import android.os.Parcelable

data class CheckPlacePoi(
    val newPoi: Poi,
    val oldPoi: Poi
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // createFromParcel reads newPoi first and then oldPoi, so swapping these two writes would
        // swap the values on the other side.
        newPoi.writeToParcel(dest, flags)
        oldPoi.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<CheckPlacePoi> {
        override fun createFromParcel(source: Parcel) =
            CheckPlacePoi(Poi.CREATOR.createFromParcel(source), Poi.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<CheckPlacePoi?> {
            return arrayOfNulls(size)
        }
    }
}
