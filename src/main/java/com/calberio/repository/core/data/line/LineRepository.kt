/*
 * A line's data as the schedule and disruption screens read it, each as a store keyed by the line
 * id: the line (its disruptions and X information), its directions with their stops in order,
 * and the address of its X (ex-Twitter) feed. A failed fetch is kept as a Result.Error value, so
 * the screens show the error instead of the stream ending.
 */
package com.calberio.repository.core.data.line

import com.calberio.core.utilities.result.Result
import com.calberio.webservice.core.data.LinesResponse
import com.calberio.webservice.core.data.VehicleJourneysResponse
import com.calberio.webservice.core.data.tod.TodZoneResponse
import com.dropbox.android.external.store4.Store

interface LineRepository {
    fun getLine(): Store<String, Result<LinesResponse>>
    fun getLinesStops(): Store<String, Result<List<LineDirectionStops>>>
    fun getTwitterFeed(): Store<String, Result<String>>

    /** An on-demand line's zone, asked afresh each time. */
    suspend fun getTodInformation(lineId: String): Result<TodZoneResponse>

    /** The line's vehicles running now, by direction, asked afresh each time. */
    suspend fun getVehicleJourneys(lineId: String): Result<VehicleJourneysResponse>
}
