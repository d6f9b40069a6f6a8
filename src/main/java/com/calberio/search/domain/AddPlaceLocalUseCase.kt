/*
 * Keeps a place the user picked from the server's results in the search history (saved in the
 * background; a place of the same id is replaced and moves to the top).
 */
package com.calberio.search.domain

import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.PlaceRepository

class AddPlaceLocalUseCase(
    private val placeRepository: PlaceRepository
) {
    operator fun invoke(place: SearchPlace) = placeRepository.addItem(place)
}
