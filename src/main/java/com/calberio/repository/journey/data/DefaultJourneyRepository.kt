/*
 * Runs route searches through the remote source and keeps the raw response groups of the latest
 * search per mode in memory. It publishes each result on a per-mode state flow and serves cached
 * journeys, serialized JSON and analytics tags from that cache. requestJourneyResult is the only
 * method that fills lastJourneyResponse, so the lookups, the roadmap, tag and shape methods, and
 * getLastJourneyAsJson return null, empty or an error until a search for that key has succeeded.
 * Favorite and recent entries are filled with the points and date of the request stored by
 * saveLastRequest, so that call must come first for those fields to be set. Schedules, KPIs and
 * shapes go through Store caches; avoided lines and stops, favorites, recents and paged history
 * are delegated to data sources.
 */
package com.calberio.repository.journey.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.MemoryPolicy
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.dropbox.android.external.store4.get
import com.google.gson.Gson
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.route.flextime.FlextimeRepository
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.model.core.data.journey.Journey
import com.calberio.model.core.data.journey.JourneyGroupsContainer
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.journey.JourneysContainer
import com.calberio.model.core.data.journey.Kpi
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.route.flextime.Flextime
import com.calberio.repository.journey.data.dao.AvoidLineDb
import com.calberio.repository.journey.data.dao.AvoidStopDb
import com.calberio.repository.journey.data.dao.toAvoidLineCore
import com.calberio.repository.journey.data.dao.toAvoidStopCore
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.repository.journey.data.model.JourneyType
import com.calberio.repository.journey.data.model.RoadmapJourneyItem
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BIEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.sdktagmanager.tags.BooleanTag
import com.calberio.sdktagmanager.tags.ISTag
import com.calberio.sdktagmanager.tags.IntegerTag
import com.calberio.webservice.route.data.JourneysResponse
import com.calberio.webservice.route.data.KpiResponse
import com.calberio.webservice.route.data.toGroupsContainer
import com.calberio.webservice.route.data.toJourney
import com.calberio.webservice.route.data.toJourneyRequest
import com.calberio.webservice.route.data.toModel
import com.`is`.android.sharedextensions.toIso8601String
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

/**
 * All mutable state is held in plain fields and HashMaps that every method below reads or writes:
 * journeyFlows, lastJourneyRequest and lastJourneyResponse.
 */
class DefaultJourneyRepository(
    private val sdkTagManager: SDKTagManager,
    private val remote: JourneyRemoteDataSource,
    private val appNetworkManager: AppNetworkManager,
    private val avoidJourneyDataSource: AvoidJourneyDataSource,
    private val favoriteJourneyDataSource: FavoriteJourneyDataSource,
    private val recentJourneyDataSource: RecentJourneyDataSource,
    private val gson: Gson,
    private val flextimeRepository: FlextimeRepository?
) : JourneyRepository {

    /**
     * Holds one state flow per mode string, created lazily by getJourney or requestJourneyResult;
     * both return the same instance. A value of null means no result yet or a request in progress.
     */
    private val journeyFlows = HashMap<String, MutableStateFlow<Result<JourneyGroupsContainer>?>>()

    /**
     * Written only by saveLastRequest. While it is null, saved items get null points and a
     * departure date of the current time.
     */
    private var lastJourneyRequest: JourneyRequest? = null
    /**
     * Maps a mode or journey-type key to the raw groups of its last search. A failed search stores
     * null for its key. The "TRANSPORT" key is the one read by getLastJourneyAsJson.
     */
    private var lastJourneyResponse: HashMap<String, List<JourneysResponse.Group>?> = HashMap()


    /**
     * Forwards every field of the key to the remote schedule call, passing startDateTime as
     * vehicleJourneyDeparture. Results are kept in memory for 30 seconds after being written, so a
     * repeated get for an equal key within that window reuses the stored result.
     */
    @OptIn(ExperimentalTime::class)
    override val journeyDepartures: Store<JourneyScheduleKey, Result<JourneySchedulesResponse>> =
        StoreBuilder
            .from(fetcher = Fetcher.of { key: JourneyScheduleKey ->
                remote.getJourneySchedule(
                    stopAreaId = key.stopAreaId,
                    stopPointId = key.stopPointId,
                    toStopAreaId = key.toStopAreaId,
                    toStopPointId = key.toStopPointId,
                    direction = key.direction,
                    lineId = key.lineId,
                    vehicleJourneyId = key.vehicleJourneyId,
                    destinationDisplay = key.destinationDisplay,
                    vehicleJourneyDeparture = key.startDateTime,
                    destinationId = key.destinationId,
                    vehicleNumber = key.vehicleNumber
                )
            })
            .cachePolicy(
                MemoryPolicy.builder<JourneyScheduleKey, Result<JourneySchedulesResponse>>()
                    .setExpireAfterWrite(30.toDuration(DurationUnit.SECONDS))
                    .build()
            )
            .build()

    /**
     * Keyed by user id. The timestamp is taken when the fetch runs, so a cached list keeps the
     * timestamp of its fetch for up to 30 seconds.
     */
    @OptIn(ExperimentalTime::class)
    override val journeysKpi: Store<Long, List<Kpi>> =
        StoreBuilder
            .from(fetcher = Fetcher.of { userId: Long ->

                val result = remote.getJourneysHistoryKpis(
                    userId = userId,
                    currentTimestamp = Date().time,
                )

                // Any non-success result becomes an empty list, so callers of this store cannot
                // tell a remote failure from a user with no KPIs.
                if (result is Result.Success) {

                    try {
                        // Converts each item on its own, and a failing item is logged and dropped.
                        // For example, with three items where the second throws, the result holds
                        // two Kpi values.
                        result.data.mapNotNull {
                            try {
                                it.toModel()
                            } catch (error: Exception) {
                                Timber.parser(
                                    KpiResponse::class.simpleName ?: "Unknown",
                                    it,
                                    Exception(error)
                                )
                                null
                            }
                        }
                    } catch (error: Exception) {
                        // Catches anything thrown outside the per-item conversion and also yields
                        // an empty list.
                        emptyList()
                    }
                } else
                    emptyList()
            })
            .cachePolicy(
                MemoryPolicy.builder<Long, List<Kpi>>()
                    .setExpireAfterWrite(30.toDuration(DurationUnit.SECONDS))
                    .build()
            )
            .build()

    /**
     * Keyed by journey id. A failed fetch yields an empty list, which requestAndUpdateJourneyShape
     * turns into a NoDataException error.
     */
    private val journeyShapeStore =
        StoreBuilder.from(
            fetcher = Fetcher.of { journeyId: String ->
                val result = remote.getJourneyShape(journeyId)

                if (result is Result.Success) {
                    result.data
                } else {
                    listOf()
                }
            }
        ).build()

    /**
     * Uses getOrPut, so a collector can subscribe before any request; it then sees null until
     * requestJourneyResult writes to the same flow.
     */
    override fun getJourney(mode: String): Flow<Result<JourneyGroupsContainer>?> =
        journeyFlows.getOrPut(mode) { MutableStateFlow(null) }

    override suspend fun requestJourney(
        mode: String,
        parameters: JourneyRequest,
    ): Result<JourneyGroupsContainer> {
        return requestJourneyResult(mode, parameters)
    }

    private suspend fun requestJourneyResult(
        mode: String,
        parameters: JourneyRequest
    ): Result<JourneyGroupsContainer> {
        // Resets the flow to null before the network call, so collectors see a loading state
        // instead of the previous result while the request runs.
        val value = journeyFlows.getOrPut(mode) { MutableStateFlow(null) }
        value.value = null

        // Sends the network id from appNetworkManager along with the request converted to its
        // web-service form.
        val result = remote.getJourney(
            mode,
            appNetworkManager.id,
            parameters.toJourneyRequest()
        )

        val newState =
            if (result is Result.Success) {
                val customjourney =
                    result.data
                // customjourney and result.data are the same object. When the response has a
                // header, its text is written onto every journey of every group in place; with no
                // header, nothing changes.
                result.data.header?.let {
                    customjourney.groups.forEach {
                        it.results.journeys.forEach {
                            it.header = customjourney.header?.text
                        }
                    }
                }

                // Stores the raw groups before conversion so that later lookups by id work on the
                // response types.
                lastJourneyResponse[mode] =
                    customjourney.groups

                Result.Success(customjourney.toGroupsContainer(appNetworkManager.network.brands))
            } else {
                // Clearing the entry on failure makes later cached lookups for this mode return
                // null instead of journeys from an earlier search.
                lastJourneyResponse[mode] =
                    null
                if (result is Result.Error) {
                    Timber.w(result.exception, result.localizedMessage)
                }

                // Returns the non-success result unchanged, retyped by an unchecked cast rather
                // than rebuilt.
                @Suppress("UNCHECKED_CAST")
                result as Result<JourneyGroupsContainer>
            }

        // Publishes after lastJourneyResponse is updated, so a collector reacting to the new state
        // can already read the cached journeys.
        value.value = newState

        return newState
    }

    override fun saveLastRequest(journeyRequest: JourneyRequest) {
        lastJourneyRequest = journeyRequest
    }

    override fun getLastRequest(): JourneyRequest? {
        return lastJourneyRequest
    }

    /**
     * Searches the last response of every key. Each key's groups are flattened into one journey
     * list (a null entry counts as empty), and the first key where the id is found gives the
     * converted journey. For example, with A holding [j1, j2] and B holding [j3], looking up j3
     * gives index -1 for A, so that key is skipped, then index 0 for B. HashMap value order is
     * unspecified, so if one id appears under two keys, the code does not fix which one wins.
     */
    override fun getCachedJourney(id: String): Journey? =
        lastJourneyResponse
            .values
            .map { it?.flatMap { it.results.journeys } ?: emptyList() }
            .map { journeys -> journeys.indexOfFirst { it.id == id } to journeys }
            .firstNotNullOfOrNull {
                val index = it.first
                val journeys = it.second
                // The takeIf keeps get from being called with -1 when the id is absent from this
                // key's journeys.
                journeys
                    .takeIf { index >= 0 }
                    ?.get(index)
                    ?.toJourney(appNetworkManager.network.brands)
            }

    /**
     * Cas spécial, on veut une liste de journeys issu d'un groupe différent.
     */
    override fun startRoadMapWithJourneyItem(
        journeyType: String,
        id: String,
    ): RoadmapJourneyItem? {
        // Returns null when no search has been made for this type or when its last search failed.
        val value = lastJourneyResponse[journeyType] ?: return null
        // Group-level data such as journeysId comes from the first group only. An empty group list
        // returns null.
        var resultJourney: JourneysResponse.Group.ResultJourney =
            value.firstOrNull()?.results ?: return null

        // The index refers to all groups flattened in order, not to one group. For example, with
        // groups [a, b] and [c], id c gives index 2.
        val customJourneys = value.flatMap { it.results.journeys }
        val selectedIndexJourney = customJourneys.indexOfFirst { it.id == id }
        if (selectedIndexJourney < 0) return null

        val customJourney = customJourneys[selectedIndexJourney]

        // At this point resultJourney still lists only the first group's journeys, so those are
        // the ones tagJourney counts and compares for the fastest tag.
        tagJourney(customJourney, journeyType, resultJourney)

        // Replacing the journeys with the flattened list makes the JSON hold every group's
        // journeys, so the stored index points at the selected one.
        resultJourney = resultJourney.copy(journeys = customJourneys)

        return RoadmapJourneyItem(
            journeyId = id,
            journey = Gson().toJson(
                resultJourney,
                JourneysResponse.Group.ResultJourney::class.java
            ),
            index = selectedIndexJourney,
            journeyType = journeyType
        )
    }

    /**
     * Builds the same flattened JSON as startRoadMapWithJourneyItem, but without the id lookup or
     * any tracking.
     */
    override fun getCachedJourneyResponse(journeyType: String, id: String): String? {
        val items = lastJourneyResponse[journeyType] ?: return null
        var resultJourney: JourneysResponse.Group.ResultJourney = items.firstOrNull()?.results ?: return null

        val customJourneys = items.flatMap { it.results.journeys }
        resultJourney = resultJourney.copy(journeys = customJourneys)
        return Gson().toJson(resultJourney, JourneysResponse.Group.ResultJourney::class.java)
    }

    /**
     * Returns the raw journey with the id from any group of the type. It returns null when there
     * is no search, the search failed, there are no groups, or the id is absent.
     */
    private fun getCachedJourneyResponseObject(journeyType: String, id: String): JourneysResponse.Group.ResultJourney.Journey? {
        val items = lastJourneyResponse[journeyType] ?: return null
        val resultJourney: JourneysResponse.Group.ResultJourney? = items.firstOrNull()?.results ?: null

        if (resultJourney == null) return null
        return items.flatMap { it.results.journeys }.firstOrNull { it.id == id }
    }

    /**
     * Computes the connection summary, operator brand names and raw operator ids for the selected
     * journey, then tracks one RESULT_ITEM event that carries the tag list and the VIEW_JOURNEY BI
     * event.
     */
    private fun tagJourney(
        journeySelected: JourneysResponse.Group.ResultJourney.Journey,
        journeyType: String,
        journeyGroup: JourneysResponse.Group.ResultJourney
    ) {
        // These journeys feed the result-count tag and the fastest comparison.
        val journeys = journeyGroup.journeys

        val journeyConnection = computeJourneyConnection(
            journeySelected.modes
        )
        val operator = computeOperator(journeySelected, journeySelected.paths)
        val operatorConnetions =
            computeOperatorConnections(journeySelected, journeySelected.paths)
        sdkTagManager.track(Events.RESULT_ITEM.value) {

            setTags(
                mixpanelJourneyTags(
                    journeySelected,
                    journeyType,
                    journeyGroup,
                    journeys,
                    operator,
                    journeyConnection,
                    operatorConnetions
                )
            )

            batch {
            }

            mixpanel {
            }

            bi {
                setEvent(BIEvents.VIEW_JOURNEY.value)
            }

            // Any path in e-bike mode adds the EBIKE_RI_RESULT event to the batch section.
            val hasEbike =
                journeySelected.paths.any { path -> path.mode == Modes.E_BIKE.mode }
            if (hasEbike) {
                batch(Events.EBIKE_RI_RESULT)
            }

            val hasCar =
                journeySelected.paths.any { path -> path.mode == Modes.CAR.mode }
            // The car-and-transport event needs both a car path and a public-transport path in the
            // same journey.
            val hasPT = journeySelected.paths.any { path -> Modes.isPT(path.mode) }
            if (hasCar && hasPT) {
                batch(Events.ROADMAP_CAR_AND_TRANSPORT.value)
            }
        }
    }

    /**
     * Returns the same tag list without tracking anything. Unlike tagJourney, it passes the
     * journeys of all groups, so the count and fastest tags cover every group. It returns an empty
     * list when there is no cache, the search failed, there are no groups, or the id is absent.
     */
    override fun getMixpanelJourneyTags(
        journeyType: String,
        id     : String
    ): List<ISTag<*>> {
        val journeyGroup: List<JourneysResponse.Group> = lastJourneyResponse[journeyType] ?: return emptyList()
        if (journeyGroup.isEmpty()) return emptyList()

        val journeyGroupFirstItem: JourneysResponse.Group.ResultJourney? = journeyGroup.firstOrNull()?.results

        val journeys: List<JourneysResponse.Group.ResultJourney.Journey> = journeyGroup.flatMap { it.results.journeys }
        val selectedIndexJourney = journeys.indexOfFirst { it.id == id }
        if (selectedIndexJourney < 0) return emptyList()

        val customJourney = journeys[selectedIndexJourney]

        val journeyConnection = computeJourneyConnection(customJourney.modes)
        val operator = computeOperator(customJourney, customJourney.paths)
        val operatorConnetions = computeOperatorConnections(customJourney, customJourney.paths)

        // With a non-empty group list, this nullable first results value supplies the group-level
        // list id.
        if ( journeyGroupFirstItem != null ) {
            return mixpanelJourneyTags(
                journeySelected = customJourney,
                journeyType = journeyType,
                journeyGroup = journeyGroupFirstItem,
                journeys = journeys,
                operator = operator,
                connections = journeyConnection,
                operatorConnections = operatorConnetions
            )
        }

        return emptyList()

    }
    /**
     * Builds the tags in a fixed order, counting null numbers as 0 and null ids as "N/A". RI_TIME
     * is totaltime divided by 60 then taken modulo 60, so 5700 gives 95, then 35. RI_FASTEST is
     * true only when there is more than one journey and none is strictly shorter than the
     * selection, so a tie still counts as fastest. RI_DISTANCE adds each path's distance after
     * toInt, skips nulls, and is sent as text.
     */
    private fun mixpanelJourneyTags(
        journeySelected: JourneysResponse.Group.ResultJourney.Journey,
        journeyType: String,
        journeyGroup: JourneysResponse.Group.ResultJourney,
        journeys: List<JourneysResponse.Group.ResultJourney.Journey>,
        operator: String,
        connections: Pair<String, Int>,
        operatorConnections: String
    ): List<ISTag<*>> = listOf(

        BaseTag(
            key = Events.RI_CATEGORY.value,
            value = journeyType
        ),

        // eg 35
        IntegerTag(
            key = Events.RI_TIME.value,
            value = (journeySelected.totaltime ?: 0).div(60).rem(60)
        ),

        // eg 12
        IntegerTag(Events.RI_NB_STEP.value, journeySelected.paths.size),

        // true, false
        BooleanTag(
            key = Events.RI_FASTEST.value,
            value = journeys.size > 1 && journeys.none { journeySelected.totaltime ?: 0 > it.totaltime ?: 0 }
        ),

        // eg 2
        IntegerTag(
            key = Events.RI_NB_RESULT.value,
            value = journeys.size
        ),

        BaseTag(
            key = Events.RI_MODE_CONNECTION.value,
            value = connections.first
        ),

        IntegerTag(
            key = Events.RI_NB_CONNECTION.value,
            value = connections.second
        ),

        BaseTag(
            key = Events.RI_MSP_CONNECTION.value,
            value = operatorConnections
        ),

        BaseTag(
            key = Events.MSP.value,
            value = operator.ifEmpty {
                // An empty operator string, meaning no brand was resolved, is replaced by the
                // NO_MSP value.
                Events.NO_MSP.value
            }
        ),

        BaseTag(
            key = Events.ITEM_SELECTED.value,
            value = journeySelected.id ?: "N/A"
        ),

        BaseTag(
            key = Events.ITEM_LIST_ID.value,
            value = journeyGroup.journeysId ?: "N/A"
        ),
        BaseTag(
            key = Events.RI_PRICE.value,
            value = getMixpanelPriceTag(journeySelected)
        ),
        IntegerTag(
            key = Events.RI_WALK_DISTANCE.value,
            value = journeySelected.totaldistancewalker ?: 0
        ),
        BaseTag(
            key = Events.RI_DISTANCE.value,
            value = journeySelected.paths.mapNotNull { it.distance }.sumOf { it.toInt() }.toString()
        )
    )

    /**
     * Prefers pricing.totalcost and falls back to the journey's own totalcost. Null, zero or
     * negative gives "0". Upper bounds are inclusive: 300 gives "0 - 3€", 450 gives "3 - 6€", 1000
     * gives "6 à 10€" and 1001 gives "+ de 10€".
     */
    private fun getMixpanelPriceTag(journey: JourneysResponse.Group.ResultJourney.Journey): String {
        val totalcost = journey.pricing?.totalcost ?: journey.totalcost
        return if (totalcost == null || totalcost <= 0) {
            "0"
        } else {
            when {
                totalcost <= 300 -> "0 - 3€"
                totalcost <= 600 -> "3 - 6€"
                totalcost <= 1000 -> "6 à 10€"
                else -> "+ de 10€"
            }
        }
    }

    /**
     * Parses each mode string, dropping unknown or failing ones, then removes walking and
     * check-in/out style modes. The rest, sorted by their mode string and joined with ", ", form
     * the label, and their count minus one is the number of connections. For example, walk, two
     * transit modes and walk leaves the two transit modes and gives 1.
     */
    private fun computeJourneyConnection(modes: List<String>): Pair<String, Int> {
        val mutableModes = modes
            .mapNotNull {
                try {
                    Modes.fromEnumNullable(it)
                } catch (e: Exception) {
                    Timber.parser(String::class.simpleName ?: "Unknown", it, Exception(e))
                    null
                }
            }
            .toMutableList().apply {
                // removeAll with a list removes every occurrence of each listed mode, so repeated
                // walk legs all disappear.
                removeAll(
                    listOf(
                        Modes.WALK,
                        Modes.RIDESHARINGCHECKIN,
                        Modes.RIDESHARINGCHECKOUT,
                        Modes.FREEFLOATINGVEHICLECHECKIN,
                        Modes.FREEFLOATINGVEHICLECHECKOUT,
                        Modes.FREEFLOATINGVEHICLEINFORMATION,
                        Modes.BIKESHARINGSTATION
                    )
                )
            }

        // Reads each remaining mode's string value; any failure is logged and that entry is
        // skipped.
        val connections = mutableModes.mapNotNull {

            try {
                 it.mode
            }  catch ( e : Exception) {
                Timber.parser(Modes::class.simpleName ?: "Unknown", it, Exception(e))
                 null
            }
        }.sorted().joinToString(
        )

        // An empty label becomes the NO_CONNECTION value. The count is the size minus one, floored
        // at zero: 0 or 1 modes give 0, and 3 modes give 2.
        return (connections.isEmpty()
            .takeIf { it }?.run { Events.NO_CONNECTION.value } ?: connections) to
                mutableModes.size
                    .let {
                        kotlin.math.max(
                            0,
                            it.dec()
                        )
                    }
    }

    /**
     * Takes each path's operator id from the field that matches its mode; ride-sharing uses the
     * journey-level operator, and other modes are dropped. The ids are de-duplicated in first-seen
     * order, mapped to brand names with unknown ids dropped, and joined with ", ". Nothing
     * resolved gives "".
     */
    private fun computeOperator(
        journey: JourneysResponse.Group.ResultJourney.Journey,
        paths: List<JourneysResponse.Group.ResultJourney.Journey.Path>
    ): String = paths
        .mapNotNull { path ->
            when (Modes.fromEnumNullable(path.mode)) {
                Modes.VTC -> path.vtcInformation?.operatorId
                Modes.FREEFLOATINGVEHICLECHECKIN,
                Modes.FREEFLOATINGVEHICLECHECKOUT,
                Modes.FREEFLOATINGVEHICLEINFORMATION ->
                    path.freeFloatingVehicleInformation?.operatorId

                Modes.CARRENTALCHECKIN -> path.carRentalStation?.operatorId
                Modes.BIKESHARINGSTATION -> path.bikesharingstation?.operatorId
                Modes.RIDESHARING -> journey.ridesharingOperator
                Modes.PARK -> path.parking?.operatorId
                else -> null
            }
        }
        .toSet()
        .mapNotNull { operatorId -> appNetworkManager.network.brands[operatorId]?.name }
        .joinToString()

    /**
     * Uses the same selection by mode, but falls back to the vehicle journey's operator id for
     * other modes. It keeps duplicates and returns raw ids, not brand names, so an id used on two
     * paths appears twice.
     */
    private fun computeOperatorConnections(
        journey: JourneysResponse.Group.ResultJourney.Journey,
        paths: List<JourneysResponse.Group.ResultJourney.Journey.Path>
    ): String = paths
        .mapNotNull { path ->
            when (Modes.fromEnumNullable(path.mode)) {
                Modes.VTC -> path.vtcInformation?.operatorId
                Modes.FREEFLOATINGVEHICLECHECKIN,
                Modes.FREEFLOATINGVEHICLECHECKOUT,
                Modes.FREEFLOATINGVEHICLEINFORMATION ->
                    path.freeFloatingVehicleInformation?.operatorId

                Modes.CARRENTALCHECKIN -> path.carRentalStation?.operatorId
                Modes.BIKESHARINGSTATION -> path.bikesharingstation?.operatorId
                Modes.RIDESHARING -> journey.ridesharingOperator
                Modes.PARK -> path.parking?.operatorId
                else -> path.vehiclejourney?.operatorid
            }
        }
        .joinToString()

    /**
     * Converts each stored row; a row that fails is logged and left out instead of failing the
     * whole list.
     */
    override suspend fun getAvoidLines(): List<AvoidLine> =
        avoidJourneyDataSource.getAllAvoidedLines().mapNotNull {
            try {
                it.toAvoidLineCore()
            } catch (error: Exception) {
                Timber.parser(
                    AvoidLineDb::class.simpleName ?: "Unknown",
                    it,
                    Exception(error)
                )
                null
            }
        }

    override suspend fun avoidLine(avoidLine: AvoidLine) {
        avoidJourneyDataSource.saveAvoidLine(avoidLine)
    }

    override suspend fun removeAvoidedLine(id: String) {
        avoidJourneyDataSource.deleteAvoidedLine(id)
    }

    /**
     * Follows the same pattern as getAvoidLines: rows that fail conversion are logged and skipped.
     */
    override suspend fun getAvoidedStops(): List<AvoidStop> =
        avoidJourneyDataSource.getAllAvoidedStops().mapNotNull {
            try {
                it.toAvoidStopCore()
            } catch (error: Exception) {
                Timber.parser(
                    clazz = AvoidStopDb::class.simpleName ?: "Unknown",
                    data = it,
                    error = Exception(error)
                )
                null
            }
        }


    override suspend fun avoidStop(avoidStop: AvoidStop) {
        avoidJourneyDataSource.insertAvoidedStop(avoidStop)
    }

    override suspend fun removeAvoidedStop(id: String) {
        avoidJourneyDataSource.deleteAvoidedStop(id)
    }

    /**
     * The factory makes a new paging source whenever the Pager needs one, because a Paging source
     * cannot be reused after it is invalidated.
     */
    override fun pagedJourneyHistory(
        from: Long
    ): Flow<PagingData<JourneysContainer>> {
        return getJourneyHistoryPager { JourneyHistoryPagingSource(remote, from) }
    }

    private fun getJourneyHistoryPager(pagingSourceFactory: () -> PagingSource<Int, JourneysResponse.Group.ResultJourney>):
            Flow<PagingData<JourneysContainer>> {
        // Loads pages of 10 items without placeholders, the first load too: the server numbers
        // its pages by the size asked.
        val pagerFlow = Pager(
            config = PagingConfig(
                pageSize = 10,
                initialLoadSize = 10,
                enablePlaceholders = false
            ),
            pagingSourceFactory = pagingSourceFactory
        ).flow

        // Converts each paged result as historic with the current brands and keeps only its first
        // journey container.
        return pagerFlow.map { journeyResultPagingData ->
            journeyResultPagingData.map { element ->
                element.toGroupsContainer(
                    appNetworkManager.network.brands,
                    isHistoric = true
                ).firstJourney()
            }
        }
    }

    override suspend fun deleteJourneyHistory(): Result<Unit> {
        return remote.deleteJourneyHistory()
    }

    /**
     * Fills the item from the last request before saving. It always returns success, and an
     * exception from the data source propagates.
     */
    override suspend fun addFavoriteJourney(item: JourneyItem): Result<Unit> {
        setDataToJourneyItem(item = item)
        favoriteJourneyDataSource.saveJourney(item = item)
        return Result.success(Unit)
    }

    /**
     * Changes the passed item in place: both points and one date field come from
     * lastJourneyRequest.
     */
    private fun setDataToJourneyItem(item: JourneyItem) {
        item.fromPoi = getFromPoiRequestAsString()
        item.toPoi = getToPoiRequestAsString()
        setJourneyDate(item)
    }

    /**
     * Returns null when there is no last request or it has no origin point; otherwise it returns
     * the point as JSON through the injected gson.
     */
    private fun getFromPoiRequestAsString(): String? {
        return lastJourneyRequest?.from?.poi?.let { poi ->
               gson.toJson(poi)
        }
    }

    private fun getToPoiRequestAsString(): String? {
        return lastJourneyRequest?.to?.poi?.let { poi ->
               gson.toJson(poi)
        }
    }

    override suspend fun getFavoriteJourneys(): List<JourneyItem> {
        return favoriteJourneyDataSource.getAllFavoriteJourney()
    }

    override fun getFavoriteJourneysAsFlow(): Flow<List<JourneyItem>>{
        return favoriteJourneyDataSource.getAllFavoriteJourneyAsFlow()
    }

    override suspend fun getFavoriteJourney(uuid: String): JourneyItem? = favoriteJourneyDataSource.getFavoriteJourney(uuid)

    override suspend fun deleteFavoriteJourney(uuid: String) = favoriteJourneyDataSource.deleteFavoriteJourney(uuid)

    override suspend fun deleteAllFavoriteJourneys() = favoriteJourneyDataSource.deleteAll()

    override suspend fun getRecentJourneys(): List<JourneyItem> = recentJourneyDataSource.getRecentJourneys()

    override fun getRecentJourneysFlow():  Flow<List<JourneyItem>> = recentJourneyDataSource.getRecentJourneysAsFlow()

    override suspend fun getRecentJourney(uuid: String) = recentJourneyDataSource.getRecentJourney(uuid)

    override suspend fun saveRecentJourney(item: JourneyItem) {
        // delete all previous recent journeys before adding a new one. Only one may exist.
        recentJourneyDataSource.deleteRecentJourneys()
        // The item is filled only after the old entries are deleted, so it is the only recent
        // entry once it is saved.
        setDataToJourneyItem(item = item)
        recentJourneyDataSource.saveJourney(item = item)
    }

    override suspend fun deleteRecentJourney(uuid: String) = recentJourneyDataSource.deleteRecentJourney(uuid)

    /**
     * Parses the journey JSON with the injected gson and reads its summary code. A null input
     * gives null without parsing.
     */
    override suspend fun getJourneySummaryCode(journeyString: String?): String? = journeyString?.let {
        gson.fromJson(it, JourneysResponse.Group.ResultJourney.Journey::class.java).summaryCode
    }

    /**
     * Overwrites the favorite's contents with the first journey of the last "TRANSPORT" search,
     * keeping its uuid and journey type. It returns without changes when there is no such search;
     * if no favorite matches the uuid, the type is null and the update still runs.
     */
    override suspend fun replaceFavoriteJourneyWithCurrent(uuid: String) {
        val favorite = favoriteJourneyDataSource.getFavoriteJourney(uuid)
        val type = favorite?.journeyType

        val currentJourney = getLastJourneyAsJson() ?: return
        val item = JourneyItem(
            uuid,
            currentJourney,
            JourneyType.FAVORITE,
            journeyType = type
        )
        setDataToJourneyItem(item)
        favoriteJourneyDataSource.updateJourney(item)
    }

    override suspend fun getFlextime(
        isNow: Boolean,
        from: JourneyRequest.From,
        to: JourneyRequest.To
    ): Result<Flextime> {
        // Without a flextime repository, or when it returns null, the result is an Error wrapping
        // NotImplementedError.
        flextimeRepository ?: return Result.Error(NotImplementedError())

        val fromLatitude = from.poi.latLng.latitude
        val fromLongitude = from.poi.latLng.longitude
        val toLatitude = to.poi.latLng.latitude
        val toLongitude = to.poi.latLng.longitude

        return flextimeRepository.getJourneyFlextime(
            isNow,
            fromLatitude,
            fromLongitude,
            toLatitude,
            toLongitude

        ) ?: Result.Error(NotImplementedError())

    }

    /**
     * Does the same as replaceFavoriteJourneyWithCurrent for a recent entry, but saves instead of
     * updating, and does not clear other recent entries the way saveRecentJourney does.
     */
    override suspend fun replaceRecentJourneyWithCurrent(uuid: String) {
        val recent = recentJourneyDataSource.getRecentJourney(uuid)
        val type = recent?.journeyType
        val currentJourney = getLastJourneyAsJson() ?: return
        (JourneyItem(
                uuid,
                currentJourney,
                JourneyType.RECENT,
                journeyType = type
        )).let { item ->
            setDataToJourneyItem(item)
            recentJourneyDataSource.saveJourney(item)
        }
    }

    /**
     * Sets only one date field: arrival for ArrivalBy, departure for DepartureAt, and otherwise,
     * including when there is no request, a departure date of the current time. The other field
     * keeps whatever the item already held.
     */
    private fun setJourneyDate(journeyItem: JourneyItem) {
        when (val routeDateType = lastJourneyRequest?.dateTime) {
            is JourneyRequest.RouteDateType.ArrivalBy -> {
                journeyItem.arrivalDate = routeDateType.date.toIso8601String()
            }
            is JourneyRequest.RouteDateType.DepartureAt -> {
                journeyItem.departureDate = routeDateType.date.toIso8601String()
            }
            else -> {
                journeyItem.departureDate = Date().toIso8601String()
            }
        }
    }

    /**
     * Reads only the "TRANSPORT" key: the first journey of the first group, serialized with the
     * injected gson. It returns null if any step is missing.
     */
    private fun getLastJourneyAsJson(): String? =
        lastJourneyResponse["TRANSPORT"]?.firstOrNull()?.results?.journeys?.firstOrNull()?.let { journey ->
            gson.toJson(journey)
        }

    override suspend fun moveFavoriteJourney(
        uuid: String,
        fromPosition: Int,
        toPosition: Int
    ) {
        favoriteJourneyDataSource.move(uuid, fromPosition, toPosition)
    }

    /**
     * Récupére le shape du parcours via le store et met a jour le journey en cache.
     */
    override suspend fun requestAndUpdateJourneyShape(
        journeyId: String,
        journeyType: String
    ): Result<Unit> {
        // Requires a cached journey with this id under the journey type before any fetch;
        // otherwise it returns a NoDataException error.
        val selectedJourney = getCachedJourneyResponseObject(journeyType, journeyId)
                ?: return Result.Error(NoDataException())

        val shapes = journeyShapeStore.get(journeyId)

        // An empty shape list, including one from a failed fetch, returns an error and leaves the
        // cache unchanged.
        if (shapes.isEmpty()) return Result.Error(NoDataException())

        //On update les shape de notre journey courrant si besoin
        val newPaths =
            selectedJourney.paths.mapIndexed { index: Int, path: JourneysResponse.Group.ResultJourney.Journey.Path ->
                if (index < shapes.size) {
                    // Shapes match paths by position: path i gets the shapes of entry i. Extra
                    // paths keep their shapes and extra shape entries are ignored; for example,
                    // with 4 paths and 3 entries, the last path is unchanged.
                    path.copy(shapes = shapes[index].shapes)
                } else {
                    path
                }
            }

        val newJourney = selectedJourney.copy(paths = newPaths)
        // On met a jour les données
        val newCache =
            lastJourneyResponse[journeyType]?.map { item ->
                val newItemJourneys = item.results.journeys.map { journey ->
                    if (journey.id == journeyId) {
                        // Every journey with this id, in any group of the type, receives the
                        // updated paths.
                        journey.copy(paths = newJourney.paths)
                    } else journey
                }
                // Groups and results are rebuilt by copying rather than changed in place.
                item.copy(results = item.results.copy(journeys = newItemJourneys))
            }

        // Later cached lookups, roadmap JSON and tags see the new shapes. The state flow behind
        // getJourney is not updated, so its collectors keep the earlier container.
        lastJourneyResponse[journeyType] = newCache

        return Result.Success(Unit)
    }
}
