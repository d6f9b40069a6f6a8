/*
 * A place of the search history, as stored in the table SearchPlace: the place's fields, its kind
 * by name (rawType), its modes joined with commas, its brand id and the time it was saved.
 */
package com.calberio.repository.searchplace.data.model

import com.calberio.maps.model.LatLng

data class PlaceEntity(
    val id: String,
    val gisId: String?,
    val name: String,
    val city: String?,
    val postalCode: String?,
    val latLng: LatLng,
    val type: String,
    val rawType: String,
    val modes: String,
    val subCategoryId: String?,
    val inseeCode: String?,
    val timestamp: Long,
    val brandId: String?,
    val linkedPoiId: String?,
)
