/*
 * Why the car-sharing vehicle list is open, passed to it in its arguments: from the search form,
 * for the vehicles of a station, or for a station reached from a place (with that place's poi).
 */
package com.calberio.model.core.data.serveractionsviews

import android.os.Parcelable
import com.calberio.model.core.data.place.Poi
import kotlinx.parcelize.Parcelize

sealed class CarVehicleContext : Parcelable {
    @Parcelize
    data object Form : CarVehicleContext()

    @Parcelize
    data class Place(val placeItemId: String, val brandId: String) : CarVehicleContext()

    @Parcelize
    data class PlacePoi(val poi: Poi, val placeItemId: String, val brandId: String) : CarVehicleContext()
}
