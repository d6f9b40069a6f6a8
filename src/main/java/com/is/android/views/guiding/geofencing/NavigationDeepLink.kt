/*
 * Parcelable pair of an optional Uri and an optional Parcelable extra, written to a Parcel by
 * hand. createFromParcel reads the two fields in the same order writeToParcel writes them, so both
 * methods must change together.
 */
package com.`is`.android.views.guiding.geofencing

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class NavigationDeepLink(
		val uri: Uri?,
		val extra: Parcelable?
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeParcelable(uri, flags)
		parcel.writeParcelable(extra, flags)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<NavigationDeepLink> {
		override fun createFromParcel(parcel: Parcel): NavigationDeepLink = NavigationDeepLink(
				uri = parcel.readParcelable(NavigationDeepLink::class.java.classLoader),
				extra = parcel.readParcelable(NavigationDeepLink::class.java.classLoader)
		)

		override fun newArray(size: Int): Array<NavigationDeepLink?> = arrayOfNulls(size)
	}
}
