/*
 * A favourite point of interest as stored in the table `points_of_interest`: the POI id, name,
 * description, address, position, category and sub-category (id and label), and its place in the
 * list (customOrder, from 0). toPlace gives it back as the app's Place.PointOfInterest.
 */
package com.`is`.android.favorites.repository.local.db.entity

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.PointOfInterestSubCategory

data class PointOfInterestEntity(
    val poiId: String,
    val name: String,
    val description: String?,
    val address: String,
    val latLng: LatLng,
    val subCategoryId: String,
    val subCategoryLabel: String?,
    val categoryId: String,
    val categoryLabel: String?,
    val customOrder: Int
)

/**
 * Only what the table keeps is filled: distance, actions, operator, city and map are left empty.
 * The ids were stored by enum name; a name the app no longer knows reads as PLACE.
 */
fun PointOfInterestEntity.toPlace(): Place.PointOfInterest = Place.PointOfInterest(
    id = poiId,
    gisTypeId = null,
    latLng = latLng,
    distance = null,
    name = name,
    actions = emptyList(),
    address = address,
    description = description,
    operatorId = null,
    category = Place.PointOfInterest.Category(subCategoryOf(categoryId), categoryLabel),
    subCategory = Place.PointOfInterest.Category(subCategoryOf(subCategoryId), subCategoryLabel),
    city = "",
    isMapAvailable = false,
    mapFile = null
)

private fun subCategoryOf(name: String): PointOfInterestSubCategory =
    PointOfInterestSubCategory.entries.firstOrNull { it.name == name } ?: PointOfInterestSubCategory.PLACE
