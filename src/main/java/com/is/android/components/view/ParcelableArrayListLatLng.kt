/*
 * A list of map points that can be parcelled, for one line drawn on a map (a way of a journey, an
 * itinerary) handed between screens or kept in a view model's state.
 */
package com.`is`.android.components.view

import android.os.Parcel
import android.os.Parcelable
import com.calberio.maps.model.LatLng

class ParcelableArrayListLatLng(points: Collection<LatLng> = emptyList()) : ArrayList<LatLng>(points), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeList(this)

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParcelableArrayListLatLng> {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): ParcelableArrayListLatLng =
            ParcelableArrayListLatLng(source.readArrayList(LatLng::class.java.classLoader) as List<LatLng>)

        override fun newArray(size: Int): Array<ParcelableArrayListLatLng?> = arrayOfNulls(size)
    }
}
