/*
 * Saves a favorite place through PlaceRepository, optionally giving it a number. When
 * has_numbered_favorites is false, the request goes straight to the repository. Otherwise the
 * cached favorites are read, and the request gets the lowest number in the configured range not
 * yet used as a favoriteId before it is saved. A full range or a failed cache read returns an
 * error instead.
 */
package com.calberio.search.domain

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.repository.searchplace.data.PlaceRepository
import com.calberio.search.R
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

class AddRecentItemToFavoritesLocalUseCase(
	private val placeRepository: PlaceRepository,
	private val resources: Resources
) {
	suspend operator fun invoke(item: FavoritePlaceRequest): Result<Unit> {
		if (!resources.getBoolean(R.bool.has_numbered_favorites)) {
			return placeRepository.addFavoritePlace(item)
		} else {
			val minValue = resources.getInteger(R.integer.numbered_favorites_min_value)
			val maxValue = resources.getInteger(R.integer.numbered_favorites_max_value)
			val localFavorites = placeRepository.getCachedFavoriteItems()
			return when (localFavorites) {
				is Result.Success -> {
                    // Use the first number in the range that no cached favorite holds yet
                    for (i in minValue..maxValue) {
                        // Ids are compared as strings, so a cached id must be plain decimal text
                        // such as "2" to count as taken.
                        if (! localFavorites.data.any { it.favoriteId == i.toString() }) {
                            item.favoriteId = i.toString()
                            item.linkedPoiId = item.linkedPoiId
                            return placeRepository.addFavoritePlace(item)
                        }
                    }
                    // Example: with min 1, max 3 and cached ids "1", "2" and "3", no number is
                    // free and the error carries the too-many-favorites message.
                    return Result.Error(ArrayIndexOutOfBoundsException(resources.getString(R.string.search_too_many_favorites)))
                }
				is Result.Error -> return localFavorites
			}
        }
	}
}
