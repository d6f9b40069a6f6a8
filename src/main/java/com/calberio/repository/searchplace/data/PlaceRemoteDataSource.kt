/*
 * Searches the places of the current network by text through the place service, nearest to the
 * user first (the last known position, else the network's centre). The answer keeps the id the
 * server gave the result list, used to tag which result the user then picks.
 */
package com.calberio.repository.searchplace.data

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.api.PlaceService
import com.calberio.sdk.result.parse
import kotlinx.coroutines.CancellationException

class PlaceRemoteDataSource(
    private val service: PlaceService,
    private val appNetworkManager: AppNetworkManager,
    private val location: FusedLocationClient
) {
    /** The places matching [search] (at most [limit], of [type] when given) and the result list's id. */
    suspend fun search(search: String, limit: Int, type: SearchPlace.PlaceType?): Result<Pair<String?, List<SearchPlace>>> = try {
        val position = location.getFastLastOrNetworkPosition()
        parse(
            service.searchPlaces(
                networkId = appNetworkManager.id,
                search = search,
                limit = limit,
                type = type?.name,
                latLon = "${position.latitude},${position.longitude}"
            )
        ).map { answer -> answer.id to answer.places.mapNotNull { it.toSearchPlace(appNetworkManager.network.brands) } }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }
}
