/*
 * Maps between the search API's SearchPlace model and the app's SearchItem.Place in both
 * directions. The nullable-receiver conversion wraps the whole mapping in a try block, so any
 * exception, including a null receiver, is logged and turned into null. It also builds a display
 * description from address, city and postal code, and picks an icon from the place type. The
 * reverse conversion rebuilds a SearchPlace from the Place fields.
 */
package com.calberio.search.data.place.model

import com.calberio.log.Timber
import com.calberio.model.search.data.SearchPlace

/**
 * Convert SearchPlace to our Place, or null if it can't be converted
 */
fun SearchPlace?.toSearchPlace(): SearchItem.Place? {
	return try {
		// A null receiver throws here so that it takes the same log-and-return-null path as a
		// mapping failure.
		this?.let { place ->
			SearchItem.Place(
				id = place.id,
				name = place.name,
				description = place.getDescription(),
				city = place.city,
				postalCode = place.postalCode,
				latLng = place.latLng,
				type = place.type,
				placeType = place.place,
				subCategoryId = place.subCategoryId,
				icon = place.place.toIcon(),
				modes = place.modes,
				commercialModes = place.commercialModes,
				brand = place.brand,
                lines = place.lines,
                salesPointReference = place.inseeCode,
                address = place.name,
                linkedPoiId = place.linkedPoiId
			)
		} ?: throw NullPointerException("Place could not be converted because it is null")
	} catch (e: Exception) {
		Timber.w(e, "Response item could not be converted to Place")
		null
	}
}

/**
 * Example: address "1 Rue X", city "Lyon" and postal code "69001" give "1 Rue X, Lyon (69001)". A
 * blank postal code gives "1 Rue X, Lyon", and a null address is dropped by listOfNotNull.
 */
private fun SearchPlace.getDescription(): String {
	val c = if (postalCode.isNullOrBlank()) {
		city
	} else {
		"$city ($postalCode)"
	}
	return listOfNotNull(address, c).joinToString(", ")
}

/**
 * The when is exhaustive over PlaceType, so a new enum value will not compile until it gets an
 * icon.
 */
fun SearchPlace.PlaceType.toIcon(): SearchItem.Place.Icon {
	return when (this) {
		SearchPlace.PlaceType.STOPAREA -> SearchItem.Place.Icon.POI
		SearchPlace.PlaceType.ADDRESS,
        SearchPlace.PlaceType.STOPPLACE,
		SearchPlace.PlaceType.EXTERNAL,
		SearchPlace.PlaceType.EXTERNAL_LOCATION -> SearchItem.Place.Icon.ADDRESS
		SearchPlace.PlaceType.CITY -> SearchItem.Place.Icon.CITY
		SearchPlace.PlaceType.SITE -> SearchItem.Place.Icon.SITE
		SearchPlace.PlaceType.COMPANY,
		SearchPlace.PlaceType.COMPANYPLACE -> SearchItem.Place.Icon.COMPANY
		SearchPlace.PlaceType.POINTOFINTEREST -> SearchItem.Place.Icon.POINTOFINTEREST
		SearchPlace.PlaceType.PARK -> SearchItem.Place.Icon.PARK
		SearchPlace.PlaceType.PARKANDRIDE -> SearchItem.Place.Icon.PARK_AND_RIDE
		SearchPlace.PlaceType.RIDESHARINGPARK -> SearchItem.Place.Icon.RIDESHARINGPARK
		SearchPlace.PlaceType.BIKESHARINGSTATION -> SearchItem.Place.Icon.BIKESHARINGSTATION
		SearchPlace.PlaceType.CARSHARING -> SearchItem.Place.Icon.CARSHARING
		SearchPlace.PlaceType.POINTOFSALE -> SearchItem.Place.Icon.POINTOFSALE
	}
}

/**
 * Convert to SearchPlace
 */
fun SearchItem.Place.toSearchPlace(): SearchPlace {
	// The description and inseeCode are not carried back, and the second positional argument is
	// always null.
	return SearchPlace(
		id,
		null,
		name = name,
		city = city,
		postalCode = postalCode,
		latLng = latLng,
		type = type,
		subCategoryId = subCategoryId,
		modes = modes,
		place = placeType,
		brand = brand,
        lines = lines,
        address = address,
        linkedPoiId = linkedPoiId
    )
}
