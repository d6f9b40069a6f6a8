/*
 * Models the rows of a place search list as a sealed hierarchy: places, section headers, the
 * user's position, a no-result marker and a map entry. Each subtype answers two comparisons,
 * whether a new item is the same row and whether its content is unchanged. toPoi turns a place or
 * the user's position into a Poi for the rest of the app. Fixed ids from the companion give the
 * singleton rows a stable identity.
 */
package com.calberio.search.data.place.model

import com.calberio.ktulu.schedules.model.CommercialMode
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.search.data.SearchPlace

sealed class SearchItem(open val id: String) {

    /**
     * Both defaults return false, so a subtype that does not override them is never matched to an
     * earlier item.
     */
    open fun isTheSameAs(newItem: SearchItem): Boolean = false
    open fun hasTheSameContentAs(newItem: SearchItem): Boolean = false

    /**
     * Only Place and UserPosition convert; any other subtype, such as Header or SearchMap, throws
     * IllegalStateException, so callers must filter those out first.
     */
    fun toPoi(): Poi = when (this) {
        is Place ->
            when (icon) {
                // Home and work favorites join name and description into one name, e.g. "Home - 1
                // Main St", and leave out city, postal code, address and inseeCode.
                Place.Icon.FAVORITE_HOME,
                Place.Icon.FAVORITE_WORK,
                -> Poi(
                    id = id,
                    name = "$name - $description",
                    type = type,
                    latLng = latLng,
                )
                else -> Poi(
                    id = id,
                    name = name,
                    city = city,
                    postalCode = postalCode,
                    address = description,
                    type = type,
                    latLng = latLng,
                    inseeCode = inseeCode,
                )
            }
        is UserPosition -> Poi(
            name = name,
            type = "MY_POSITION",
            latLng = latLng,
            isUserPosition = true,
        )
        else -> throw IllegalStateException()
    }

    /**
     * Holds a search result or saved place; context records whether it came from the server,
     * recents or a favorite, and defaults to Server.
     */
    data class Place(
        override val id: String,
        val name: String,
        val description: String?,
        val city: String?,
        val postalCode: String?,
        val latLng: LatLng,
        val type: String,
        val placeType: SearchPlace.PlaceType,
        val brand: AppNetwork.Operator?,
        val icon: Icon,
        val canBeDeleted: Boolean = true,
        val context: Context = Context.Server,
        val subCategoryId: String? = null,
        val modes: List<Modes>,
        val commercialModes: List<CommercialMode> = listOf(),
        val lines: List<Line> = listOf(),
        val inseeCode: String? = null,
        val address: String?,
        val linkedPoiId: String? = null,
    ) : SearchItem(id) {

        /**
         * Two places count as the same row only when id, name and canBeDeleted all match, so
         * renaming a place or changing whether it can be deleted makes it a new row.
         */
        override fun isTheSameAs(newItem: SearchItem): Boolean {
            return newItem is Place && id == newItem.id &&
                name == newItem.name &&
                canBeDeleted == newItem.canBeDeleted
        }

        override fun hasTheSameContentAs(newItem: SearchItem): Boolean {
            // Content equality uses the data class equals over every constructor field, including
            // the lists and context.
            return newItem is Place && this == newItem
        }

        enum class Icon {
            FAVORITE_HOME, FAVORITE_WORK, FAVORITE_OTHER, POI, ADDRESS, COMPANY, CITY, SITE,
            RIDESHARINGPARK, PARK, PARK_AND_RIDE, BIKESHARINGSTATION, CARSHARING, POINTOFINTEREST,
            POINTOFSALE
        }

        sealed class Context {
            object Server : Context()
            object Recent : Context()
            data class Favorite(val id: String, val name: String) : Context()
        }
    }

    /**
     * id decides identity, while the Int title alone decides whether content changed.
     */
    data class Header(override val id: String, val title: Int) : SearchItem(id) {

        override fun isTheSameAs(newItem: SearchItem): Boolean {
            return newItem is Header && id == newItem.id
        }

        override fun hasTheSameContentAs(newItem: SearchItem): Boolean {
            return newItem is Header && title == newItem.title
        }
    }

    /**
     * Every user position shares USER_POSITION_ID, so both checks are true for any two positions
     * even when latLng or name differ.
     */
    data class UserPosition(val latLng: LatLng, val name: String) : SearchItem(USER_POSITION_ID) {
        override fun isTheSameAs(newItem: SearchItem): Boolean {
            return newItem is UserPosition && id == newItem.id
        }

        override fun hasTheSameContentAs(newItem: SearchItem): Boolean {
            return newItem is UserPosition && id == newItem.id
        }
    }

    @Suppress("UNUSED")
    object NoResult : SearchItem(NO_RESULT_ID) {
        /**
         * NoResult never matches anything, itself included, so it always counts as a changed row.
         */
        override fun isTheSameAs(newItem: SearchItem) = false
        override fun hasTheSameContentAs(newItem: SearchItem) = false
    }

    object SearchMap : SearchItem(SEARCH_MAP_ID) {
        /**
         * SearchMap is a single object with a fixed id, so both checks reduce to a type test.
         */
        override fun isTheSameAs(newItem: SearchItem): Boolean {
            return newItem is SearchMap && id == newItem.id
        }

        override fun hasTheSameContentAs(newItem: SearchItem): Boolean {
            return newItem is SearchMap && id == newItem.id
        }
    }

    /**
     * Fixed ids for rows that carry no id of their own.
     */
    companion object {
        const val NO_RESULT_ID = "NoResult"
        const val SEARCH_MAP_ID = "SearchMap"
        const val USER_POSITION_ID = "UserPosition"
    }
}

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
                inseeCode = place.inseeCode,
                address = place.address,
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
