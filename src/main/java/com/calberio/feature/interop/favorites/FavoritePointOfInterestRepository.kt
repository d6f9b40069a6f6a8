/*
 * What other features may ask of the favourite points of interest: one favourite by POI id (an
 * error result while it is not a favourite), the whole list in the user's order, and adding,
 * deleting and moving one. Implemented by the favourites feature.
 */
package com.calberio.feature.interop.favorites

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.dropbox.android.external.store4.Store

interface FavoritePointOfInterestRepository {
    val favorite: Store<String, Result<Place.PointOfInterest>>
    val favorites: Store<Unit, List<Place.PointOfInterest>>

    suspend fun addFavorite(item: Place.PointOfInterest): Result<Unit>

    suspend fun deleteFavorite(itemId: String): Result<Unit>

    suspend fun moveFavorite(itemId: String, desiredOrder: Int): Result<Unit>
}
