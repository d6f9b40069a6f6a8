/*
 * Reverse geocoding over the place service: the place at a position comes from the position
 * remote source.
 */
package com.calberio.repository.searchplace.data

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.model.search.data.SearchPlace

class DefaultGeocodingRepository(
    private val remote: PositionRemoteDataSource
) : GeocodingRepository {
    override suspend fun getPlace(latLng: LatLng): Result<SearchPlace> = remote.placeAt(latLng)
}
