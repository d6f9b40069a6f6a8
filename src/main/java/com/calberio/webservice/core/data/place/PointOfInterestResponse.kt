/*
 * Turns a point-of-interest web response into Place.PointOfInterest, reading coordinates from a
 * nested object and resolving category and subcategory through
 * PointOfInterestSubCategory.fromString. Required fields throw on null. Each olympic or paralympic
 * sport entry is checked on its own, so one bad sport is logged and skipped instead of failing the
 * whole place.
 */
package com.calberio.webservice.core.data.place

import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.calberio.webservice.actions.data.toPlaceTypeAction

/**
 * The displayed name falls back to the subcategory's category label, then to an empty string. The
 * action Poi repeats this fallback but uses !! on subCategory, and the category block requires
 * subCategory and its category id, so a missing subcategory throws.
 */
fun PointOfInterestResponse.toPointOfInterest() =
    Place.PointOfInterest(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(coordinates?.lat!!, coordinates.lon!!),
        distance = distance,
        name = name ?: subCategory?.category?.label ?: "",
        actions = actions.toPlaceTypeAction(
            parentId = id,
            brandId = operatorId,
            poi = Poi(
                name = name ?: subCategory!!.category!!.label ?: "",
                latLng = LatLng(latitude = coordinates!!.lat!!, longitude = coordinates.lon!!),
                id = gisTypeId ?: id
            ),
            taggingInfo = TaggingInfo(
                isFreeFloatingVehicle = false,
                geo = LatLng(
                    latitude = coordinates!!.lat!!,
                    longitude = coordinates.lon!!
                )
            )
        ),
        address = address ?: "",
        description = description,
        operatorId = operatorId,
        category = Place.PointOfInterest.Category(
            id = PointOfInterestSubCategory.fromString(
                subCategory?.category?.id!!
            ), subCategory!!.category?.label
        ),
        subCategory = Place.PointOfInterest.Category(
            id = PointOfInterestSubCategory.fromString(
                subCategory!!.id
            ),
            label = subCategory!!.label
        ),
        city = city ?: "",
        isMapAvailable = false,
        mapFile = mapFile?.let {
            // A map file is built only when the response has one, and then its url and name must
            // both be non-null.
            Place.PointOfInterest.MapFile(
                url = it.url!!,
                sizeInKo = it.sizeInKo,
                name = it.name!!
            )
        },
        olympicSports = olympicSports.mapNotNull {
            // The !! on code or label throws inside the try, so a sport missing either field maps
            // to null and mapNotNull drops it.
            try {
                Place.PointOfInterest.Sport(code = it.code!!, label = it.label!!)
            } catch (e: Exception) {
                // Logs the parse failure under the SportResponse class name together with the raw
                // entry.
                Timber.parser(SportResponse::class.simpleName ?: "Unknown", it, Exception(e))
                null
            }
        },
        paralympicSports = paralympicSports.mapNotNull {
            try {
                Place.PointOfInterest.Sport(code = it.code!!, label = it.label!!)
            } catch (e: Exception) {
                Timber.parser(SportResponse::class.simpleName ?: "Unknown", it, Exception(e))
                null
            }
        },
        joSites = joSites,
        lines = lines,
        station = station
    )
