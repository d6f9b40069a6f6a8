/*
 * Pairs an origin and a destination element and writes them to a Parcel one after the other, so
 * the pair travels as one value.
 */
package com.calberio.android.eticketing.ui.od

import android.os.Parcel
import android.os.Parcelable

/**
 * An Origin-Destination pair
 * @property origin an OD.
 * @property destination another OD.
 * @constructor Creates a new OD pair.
 */
data class ODItemPair(val origin: ODItemElement, val destination: ODItemElement) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, or the two ends come back
        // swapped.
        origin.writeToParcel(dest, flags)
        destination.writeToParcel(dest, flags)
    }

    /**
     * A parcelable creator for OD Pair. This class defines methods to create and restore the data
     */
    companion object CREATOR : Parcelable.Creator<ODItemPair> {
        override fun createFromParcel(parcel: Parcel): ODItemPair {
            // The first element read becomes the origin and the second the destination.
            return ODItemPair(ODItemElement.CREATOR.createFromParcel(parcel), ODItemElement.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ODItemPair?> {
            return arrayOfNulls(size)
        }
    }
}
