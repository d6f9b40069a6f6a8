/*
 * The key of a points-of-interest search: around a position, within a distance in metres, for the
 * given category ids (all categories when the list is empty).
 */
package com.calberio.repository.place.data

import com.calberio.maps.model.LatLng

data class POIQuery(
    val latLng: LatLng,
    val distance: Int,
    val categories: List<String> = emptyList()
)
