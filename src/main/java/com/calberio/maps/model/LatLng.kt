/*
 * A geographic position in degrees, the app's own form of a map coordinate.
 *
 * Places, POIs, favourites and map items carry it; the map wrapper converts it to and from the map
 * SDK's type. It is parcelable so screens can pass it in arguments, and Gson stores it as
 * {latitude, longitude} in the favourites database.
 */
package com.calberio.maps.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LatLng(
    val latitude: Double,
    val longitude: Double
) : Parcelable
