/*
 * A favourite bike-sharing station as stored in the table `bike_sharing_stations`: its id,
 * position, name, brand, description and its place in the list (order).
 */
package com.`is`.android.favorites.repository.local.db.entity

import com.calberio.maps.model.LatLng

data class BikeSharingStationEntity(
    val id: String,
    val latLng: LatLng,
    val name: String,
    val brandId: String?,
    val description: String?,
    val order: Int
)
