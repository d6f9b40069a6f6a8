/*
 * Fetches one line's data from the V3 core service for the current network: the line itself
 * (with its disruption details), its directions with their stop points, and its X (ex-Twitter)
 * feed. Each answer is wrapped with parse into a Result; the network id is read from
 * AppNetworkManager on every call.
 */
package com.calberio.repository.core.data.line

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.DirectionsResponse
import com.calberio.webservice.core.data.LinesResponse
import com.calberio.webservice.core.data.TwitterFeedResponse
import com.calberio.webservice.core.data.VehicleJourneysResponse
import com.calberio.webservice.core.data.tod.TodZoneResponse

class LineRemoteDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun getLine(lineId: String): Result<LinesResponse> =
        parse(service.getLine(networkId = appNetworkManager.id, lineId = lineId))

    /** The directions always come with their stop points. */
    suspend fun getLineDirections(lineId: String): Result<DirectionsResponse> =
        parse(service.getLineDirectionsStopPointsAsync(networkId = appNetworkManager.id, lineId = lineId, stopPoints = true))

    suspend fun getTwitterFeed(lineId: String): Result<TwitterFeedResponse> =
        parse(service.getTwitterFeed(networkId = appNetworkManager.id, lineId = lineId))

    suspend fun getTodInformation(lineId: String): Result<TodZoneResponse> =
        parse(service.getLineTodInformation(networkId = appNetworkManager.id, lineId = lineId))

    suspend fun getVehicleJourneys(lineId: String): Result<VehicleJourneysResponse> =
        parse(service.getRealTimeVehicleAsync(networkId = appNetworkManager.id, lineId = lineId))
}
