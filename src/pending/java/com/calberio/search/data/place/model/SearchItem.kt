/*
 * Models the rows of a place search list as a sealed hierarchy: places, section headers, the
 * user's position, a no-result marker and a map entry. Each subtype answers two comparisons,
 * whether a new item is the same row and whether its content is unchanged. toPoi turns a place or
 * the user's position into a Poi for the rest of the app. Fixed ids from the companion give the
 * singleton rows a stable identity.
 */
package com.calberio.search.data.place.model

import com.calberio.ktulu.schedules.model.CommercialMode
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
                    placeType = type,
                    latLng = latLng,
                )
                else -> Poi(
                    id = id,
                    name = name,
                    city = city,
                    postalCode = postalCode,
                    address = description,
                    placeType = type,
                    latLng = latLng,
                    inseeCode = inseeCode,
                )
            }
        is UserPosition -> Poi(
            name = name,
            placeType = "MY_POSITION",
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
