/*
 * Fetches next-departure data from the remote service by stop area, stop point, line, or origin
 * and destination. Each method forwards its arguments unchanged to the matching
 * InstantCoreServiceV3 call, adds the id from AppNetworkManager, and wraps the response with parse
 * into a Result<NextDeparturesResponse>. No state is kept here, so calls can come in any order.
 */
package com.calberio.repository.core.data.transport.nextdepartures

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse

/**
 * appNetworkManager.id is read on every request, not captured at construction, so a change to it
 * applies from the next call.
 */
class NextDeparturesRemoteDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    /**
     * Every filter is nullable and passed through as given; nothing here validates or defaults it.
     */
    suspend fun getStopAreaNextDepartures(
        stopAreaId: String,
        direction: String?,
        walkFrom: String?,
        walkTo: String?,
    ): Result<NextDeparturesResponse> = parse(service.getStopAreaNextDepartures(
        networkId = appNetworkManager.id,
        stopAreaId = stopAreaId,
        direction = direction.orEmpty(),
        walkFrom = walkFrom.orEmpty(),
        walkTo = walkTo.orEmpty(),
    ))

    /**
     * This is the only variant without direction or walking filters; it narrows by stop point
     * alone.
     */
    suspend fun getStopPointNextDepartures(
        stopPointId: String,
    ): Result<NextDeparturesResponse> = parse(service.getStopPointNextDepartures(
        networkId = appNetworkManager.id,
        stopPointId = stopPointId,
    ))

    /**
     * Combines line, stop point and direction with the same walkFrom and walkTo pair that the stop
     * area and line queries take.
     */
    suspend fun getStopPointNextDeparturesWithDirection(
        lineId: String,
        stopPointId: String,
        direction: String?,
        walkFrom: String?,
        walkTo: String?,
    ): Result<NextDeparturesResponse> = parse(service.getStopPointNextDeparturesWithDirection(
        networkId = appNetworkManager.id,
        lineId = lineId,
        stopPointId = stopPointId,
        direction = direction.orEmpty(),
        walkFrom = walkFrom.orEmpty(),
        walkTo = walkTo.orEmpty(),
    ))

    suspend fun getLineNextDepartures(
        lineId: String,
        stopAreaId: String,
        direction: String?,
        walkFrom: String?,
        walkTo: String?,
    ): Result<NextDeparturesResponse> = parse(service.getLineNextDepartures(
        networkId = appNetworkManager.id,
        lineId = lineId,
        stopAreaId = stopAreaId,
        direction = direction.orEmpty(),
        walkFrom = walkFrom.orEmpty(),
        walkTo = walkTo.orEmpty(),
    ))

    /**
     * Takes a destination stop area instead of walking endpoints.
     */
    suspend fun getFromToNextDepartures(
        lineId: String,
        stopAreaId: String,
        toStopAreaId: String,
        direction: String?,
    ): Result<NextDeparturesResponse> = parse(service.getFromToNextDepartures(
        networkId = appNetworkManager.id,
        lineId = lineId,
        stopAreaId = stopAreaId,
        toStopAreaId = toStopAreaId,
        direction = direction.orEmpty(),
    ))
}
