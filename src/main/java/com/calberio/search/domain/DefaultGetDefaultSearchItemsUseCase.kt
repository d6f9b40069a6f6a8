/*
 * Builds the search's default places from the place repository: the favourite places (home, work,
 * then the others in the user's order) as favourite rows, then the recent places that are not
 * favourites. A filter keeps the places whose name or address contains it (any case). A failed
 * read of the favourites or of the history fails the whole list.
 */
package com.calberio.search.domain

import com.calberio.core.utilities.result.Result as DataResult
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.data.place.model.toSearchPlace
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

/**
 * Reads only from PlaceRepository. Because of runCatching in invoke, any failure from either read
 * comes back as a failed Result instead of being thrown to the caller.
 */
class DefaultGetDefaultSearchItemsUseCase(
    private val placeRepository: PlaceRepository
) : GetDefaultSearchItemsUseCase {

    /**
     * A null or blank filter keeps every row. With the filter "gare", a name "Gare Nord" matches
     * regardless of case. An item whose description is null can match only on its name, since null
     * == true is false.
     */
    @Suppress("DEPRECATION")
    override suspend fun invoke(
        filter: String?,
        cached: Boolean,
        hasNewFavoritePlaces: Boolean,
        excludeUserPosition: Boolean
    ): Result<List<SearchItem>> = runCatching {
        // The cached favourites are used only when cached is set and no new favourites are
        // reported; otherwise they are read fresh. Sorting comes before toSearchItem because picto
        // and order live on the favourite, not the row. Example: WORK with order 0, HOME with
        // order 3 and no icon with order 1 give ranks 1, 0 and 2, so the result is HOME, WORK,
        // then the other.
        val favorites = (if (cached && !hasNewFavoritePlaces) placeRepository.getCachedFavoriteItems() else placeRepository.getFavoriteItems())
            .orThrow()
            .sortedWith(compareBy({ it.picto.rank() }, { it.order }))
            .map { it.toSearchItem() }
        // cached alone picks the recent source. Places that toSearchPlace turns into null are
        // dropped, and the rest are marked Recent. Any recent place whose id equals a favourite's
        // id is removed, so that place appears once, as the favourite.
        val recent = (if (cached) placeRepository.getCachedRecentPlaceItems() else placeRepository.getRecentPlaceItems())
            .orThrow()
            .mapNotNull { it.toSearchPlace()?.copy(context = SearchItem.Place.Context.Recent) }
            .filterNot { place -> favorites.any { it.id == place.id } }
        (favorites + recent)
            .filterNot { excludeUserPosition && it.type == Poi.TYPE_MY_POSITION }
            .filter { filter.isNullOrBlank() || it.name.contains(filter, true) || it.description?.contains(filter, true) == true }
    }

    /**
     * A null icon and every icon other than home or work share rank 2, so among those the order
     * value alone decides.
     */
    private fun FavoritePlace.Icon?.rank() = when (this) {
        FavoritePlace.Icon.HOME -> 0
        FavoritePlace.Icon.WORK -> 1
        else -> 2
    }

    /**
     * A null or blank label falls back to addressName, and that same name goes into the Favorite
     * context, which the adapter shows as the title. A missing type becomes Poi.TYPE_ADDRESS with
     * placeType ADDRESS, and modes that Modes.fromEnumNullable cannot match are dropped.
     */
    private fun IFavoritePlace<Any>.toSearchItem(): SearchItem.Place {
        val kind = type.toPlaceType()
        val name = label?.takeIf { it.isNotBlank() } ?: addressName
        return SearchItem.Place(
            id = id,
            name = name,
            description = addressName,
            city = city,
            postalCode = postCode,
            latLng = LatLng(position.latitude, position.longitude),
            type = type?.name ?: Poi.TYPE_ADDRESS,
            placeType = kind,
            brand = null,
            icon = when (picto) {
                FavoritePlace.Icon.HOME -> SearchItem.Place.Icon.FAVORITE_HOME
                FavoritePlace.Icon.WORK -> SearchItem.Place.Icon.FAVORITE_WORK
                else -> SearchItem.Place.Icon.FAVORITE_OTHER
            },
            canBeDeleted = isCanBeDeleted,
            context = SearchItem.Place.Context.Favorite(favoriteId, name),
            modes = modes.orEmpty().mapNotNull { Modes.fromEnumNullable(it) },
            address = addressName,
            linkedPoiId = linkedPoiId
        )
    }

    /**
     * Two spellings of one kind, such as STOP_AREA and STOPAREA, map to the same PlaceType. Null
     * and every unlisted type fall back to ADDRESS.
     */
    private fun ISPlace.Type?.toPlaceType(): SearchPlace.PlaceType = when (this) {
        ISPlace.Type.STOP_AREA, ISPlace.Type.STOPAREA -> SearchPlace.PlaceType.STOPAREA
        ISPlace.Type.STOP_POINT, ISPlace.Type.STOPPOINT, ISPlace.Type.STOP_PLACE -> SearchPlace.PlaceType.STOPPLACE
        ISPlace.Type.BIKE_SHARING_STATION -> SearchPlace.PlaceType.BIKESHARINGSTATION
        ISPlace.Type.PARK_AND_RIDE, ISPlace.Type.PARKANDRIDE -> SearchPlace.PlaceType.PARKANDRIDE
        ISPlace.Type.PARK -> SearchPlace.PlaceType.PARK
        ISPlace.Type.CAR_SHARING_STATION -> SearchPlace.PlaceType.CARSHARING
        ISPlace.Type.RIDE_SHARING_PARK, ISPlace.Type.RIDESHARINGPARK -> SearchPlace.PlaceType.RIDESHARINGPARK
        ISPlace.Type.COMPANY_PLACE, ISPlace.Type.COMPANYPLACE -> SearchPlace.PlaceType.COMPANYPLACE
        ISPlace.Type.POINTOFSALE -> SearchPlace.PlaceType.POINTOFSALE
        ISPlace.Type.POINTOFINTEREST -> SearchPlace.PlaceType.POINTOFINTEREST
        ISPlace.Type.MUNICIPALITY, ISPlace.Type.CITY -> SearchPlace.PlaceType.CITY
        ISPlace.Type.SITE -> SearchPlace.PlaceType.SITE
        ISPlace.Type.EXTERNAL_LOCATION -> SearchPlace.PlaceType.EXTERNAL_LOCATION
        ISPlace.Type.EXTERNAL -> SearchPlace.PlaceType.EXTERNAL
        else -> SearchPlace.PlaceType.ADDRESS
    }

    /**
     * Unwraps the module's own Result type. The thrown exception is caught by runCatching in
     * invoke and becomes the failed Result.
     */
    private fun <T> DataResult<T>.orThrow(): T = when (this) {
        is DataResult.Success -> data
        is DataResult.Error -> throw exception
    }
}
