/*
 * Finds the place at a position of the map (reverse geocoding), as the search map shows it when
 * the user moves the pin.
 */
package com.calberio.repository.searchplace.data

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.model.search.data.SearchPlace

interface GeocodingRepository {
    suspend fun getPlace(latLng: LatLng): Result<SearchPlace>
}
