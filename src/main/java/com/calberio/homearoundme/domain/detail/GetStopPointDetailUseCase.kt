/*
 * The detail of one stop point, read by its id from the place repository: the cached one first,
 * then the network's answer.
 */
package com.calberio.homearoundme.domain.detail

import com.calberio.model.core.data.place.Place
import com.calberio.repository.place.data.PlaceRepository
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import kotlinx.coroutines.flow.Flow

class GetStopPointDetailUseCase(
    private val placeRepository: PlaceRepository
) {
    operator fun invoke(stopPointId: String): Flow<StoreResponse<Place.StopPoint>> =
        placeRepository.stopPoint.stream(StoreRequest.cached(stopPointId, refresh = true))
}
