/*
 * Declares the journey data contract. It covers planning requests per mode, lookups of already
 * fetched journeys by type and id, and favorite and recent journey lists, each offered both as
 * one-shot reads and as flows. It also holds paged history, departure and KPI caches, summary
 * codes, and lists of avoided lines and stops. Callers depend only on these signatures, so
 * implementations may vary.
 */
package com.calberio.repository.journey.data

import androidx.paging.PagingData
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.model.core.data.journey.Journey
import com.calberio.model.core.data.journey.JourneyGroupsContainer
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.journey.JourneysContainer
import com.calberio.model.core.data.journey.Kpi
import com.calberio.model.route.flextime.Flextime
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.repository.journey.data.model.RoadmapJourneyItem
import com.calberio.sdktagmanager.tags.ISTag
import kotlinx.coroutines.flow.Flow
import com.dropbox.android.external.store4.Store

interface JourneyRepository {

    /**
     * Null when no request is available.
     */
    fun getLastRequest(): JourneyRequest?

    fun saveLastRequest(journeyRequest: JourneyRequest)

    /**
     * The Flow form is for observing a mode's result over time, while requestJourney returns a
     * single suspended result for given parameters.
     */
    fun getJourney(mode: String): Flow<Result<JourneyGroupsContainer>?>

    suspend fun requestJourney(
        mode: String,
        parameters: JourneyRequest,
    ): Result<JourneyGroupsContainer>

    suspend fun getFlextime(
        isNow: Boolean,
        from: JourneyRequest.From,
        to: JourneyRequest.To,
    ): Result<Flextime>

    /**
     * Returns null when no journey with that id is available.
     */
    fun getCachedJourney(id: String): Journey?

    fun getCachedJourneyResponse(journeyType: String, id: String): String?

    fun getMixpanelJourneyTags(journeyType: String, id: String): List<ISTag<*>>

    /**
     * Nullable result, so callers must handle a type and id that match nothing.
     */
    fun startRoadMapWithJourneyItem(journeyType: String, id: String): RoadmapJourneyItem?

    fun getFavoriteJourneysAsFlow(): Flow<List<JourneyItem>>

    /**
     * These one-shot reads return a snapshot, while favoriteJourneysAsFlow lets callers follow
     * changes.
     */
    suspend fun getFavoriteJourneys(): List<JourneyItem>

    suspend fun getFavoriteJourney(uuid: String): JourneyItem?

    suspend fun addFavoriteJourney(item: JourneyItem): Result<Unit>

    /**
     * Unlike addFavoriteJourney, the delete operations return no Result, so callers get no failure
     * value.
     */
    suspend fun deleteFavoriteJourney(uuid: String)

    suspend fun deleteAllFavoriteJourneys()

    fun getRecentJourneysFlow(): Flow<List<JourneyItem>>

    suspend fun getRecentJourneys(): List<JourneyItem>

    suspend fun getRecentJourney(uuid: String): JourneyItem?

    suspend fun saveRecentJourney(item: JourneyItem)

    suspend fun deleteRecentJourney(uuid: String)

    suspend fun deleteJourneyHistory(): Result<Unit>

    /**
     * Takes only a uuid, so the current journey state comes from inside the implementation.
     */
    suspend fun replaceRecentJourneyWithCurrent(uuid: String)

    suspend fun replaceFavoriteJourneyWithCurrent(uuid: String)

    /**
     * Both positions are list indexes given by the caller.
     */
    suspend fun moveFavoriteJourney(uuid: String, fromPosition: Int, toPosition: Int)

    suspend fun requestAndUpdateJourneyShape(journeyId: String, journeyType: String): Result<Unit>

    /**
     * The value type wraps Result, so a failure can be held as the store's value for a key.
     */
    val journeyDepartures: Store<JourneyScheduleKey, Result<JourneySchedulesResponse>>

    /**
     * Emits paging data starting from the given Long.
     */
    fun pagedJourneyHistory(from: Long): Flow<PagingData<JourneysContainer>>

    val journeysKpi: Store<Long, List<Kpi>>

    suspend fun getJourneySummaryCode(journeyString: String?): String?

    suspend fun avoidLine(avoidLine: AvoidLine)

    suspend fun removeAvoidedLine(id: String)

    suspend fun getAvoidLines(): List<AvoidLine>

    suspend fun avoidStop(avoidStop: AvoidStop)

    suspend fun removeAvoidedStop(id: String)

    suspend fun getAvoidedStops(): List<AvoidStop>
}
