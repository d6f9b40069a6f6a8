/*
 * Asks the place service which place stands at a position of the current network (reverse
 * geocoding): the nearest stop or place, else the address there. No answer, or one that cannot be
 * read as a place, is an error result.
 */
package com.calberio.repository.searchplace.data

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.api.PlaceService
import com.calberio.sdk.result.parse
import kotlinx.coroutines.CancellationException

class PositionRemoteDataSource(
    private val service: PlaceService,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun placeAt(latLng: LatLng): Result<SearchPlace> = try {
        when (val answer = parse(service.placeAtPosition(appNetworkManager.id, "${latLng.latitude},${latLng.longitude}"))) {
            is Result.Success -> Result.fromNonNull(answer.data.toSearchPlace(appNetworkManager.network.brands))
            is Result.Error -> answer
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }
}
