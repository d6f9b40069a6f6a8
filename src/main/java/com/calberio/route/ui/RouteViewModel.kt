/*
 * Drives the route search screen: it holds the current JourneyRequest, turns it into origin,
 * destination and via texts, and asks for journeys for each itinerary tab shown. Visible tabs are
 * the network's itinerary layout minus those whose modes are all excluded in the trip preferences.
 * Whether all tabs get full results, estimated results, or only the selected tab is loaded is set
 * by a string resource. Every edit (places, vias, date, avoided lines or stops, settings) goes
 * through updateParams, which rebuilds the request, runs the searches and flextime again, and
 * saves the request in the SavedStateHandle. The same handle key feeds the first search in init.
 * Date choices, the earlier/later buttons, flextime display and analytics tracking all hang off
 * that same request state.
 */
package com.calberio.route.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.calberio.core.data.network.getMaximumTripFutureDate
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.getStringByEnv
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.route.GetRouteDateTimePickerUseCase
import com.calberio.feature.interop.route.RouteSelectedDate
import com.calberio.feature.interop.route.RouteStickyActionsViewProvider
import com.calberio.feature.interop.route.RouteToolbarViewProvider
import com.calberio.feature.interop.route.ViaItem
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.route.flextime.Flextime
import com.calberio.performance.Performance
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.route.R
import com.calberio.route.data.journey.model.AvoidItem
import com.calberio.route.domain.GetAvoidItemsUseCase
import com.calberio.route.domain.GetAvoidLinesRequestUseCase
import com.calberio.route.domain.GetAvoidStopsRequestUseCase
import com.calberio.route.domain.GetJourneyFastestTimeUseCase
import com.calberio.route.domain.RemoveAvoidLineUseCase
import com.calberio.route.domain.RemoveAvoidStopUseCase
import com.calberio.route.domain.RequestJourneyUseCase
import com.calberio.route.domain.flextime.GetFlextimeJourney
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras
import java.util.Date
import java.util.EnumMap
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Journey results themselves are not held here. The use case answers each tab only with whether
 * its answer was estimated, and the earlier/later dates come back through onJourneyDataLoaded.
 */
class RouteViewModel(
    val handle: SavedStateHandle,
    val tagManager: SDKTagManager,
    private val getFlextimeJourney: GetFlextimeJourney,
    private val res: Resources,
    private val prefs: SharedPreferences,
    private val appNetworkManager: AppNetworkManager,
    private val tripPreferences: TripPreferences,
    private val requestJourney: RequestJourneyUseCase,
    private val coroutineDispatcher: CoroutinesDispatcherProvider,
    private val getAvoidedLinesRequest: GetAvoidLinesRequestUseCase,
    private val getAvoidedStopsRequest: GetAvoidStopsRequestUseCase,
    private val getAvoidItems: GetAvoidItemsUseCase,
    private val removeAvoidLine: RemoveAvoidLineUseCase,
    private val removeAvoidStop: RemoveAvoidStopUseCase,
    private val journeyFastestTime: GetJourneyFastestTimeUseCase,
    private val performance: Performance?,
    appContext: Context,
    val routeStickyActionsViewProvider: RouteStickyActionsViewProvider,
    val toolbarViewProvider: RouteToolbarViewProvider,
    val routeTimePicker: GetRouteDateTimePickerUseCase
) : ViewModel() {
    /**
     * Set by [updateTabsDisplayed] during initialization.
     */
    private lateinit var tabs: List<RouteTabs.Itinerary>
    /**
     * Only requestJourney writes this, via postValue, and every derived LiveData below maps from
     * it. updateParams and getFreshParams read its value directly, and that value reflects a post
     * only after the main thread has applied it.
     */
    private val _journeyRequest = MutableLiveData<JourneyRequest?>()
    val journeyRequestLiveData: LiveData<JourneyRequest?>
        get() = _journeyRequest

    /**
     * Gives an empty string rather than null when there is no request, no origin, or nothing to
     * format.
     */
    val fromText = journeyRequestLiveData.map { formatPoiText(it?.from?.poi) ?: "" }
    val toText = journeyRequestLiveData.map { formatPoiText(it?.to?.poi) ?: "" }
    /**
     * The label is a plural chosen by via count. Text: with two or more vias it is a count string
     * (3 vias gives route_via_multi_step_text with 3). With exactly one it is that via's formatted
     * place, and with none formatPoiText(null) gives null. The duration is kept only when there is
     * exactly one via.
     */
    val viaItem: LiveData<ViaItem> = journeyRequestLiveData.map { params ->
        val viaListSize = params?.viaList.orEmpty().size
        ViaItem(
            title = res.getQuantityString(
                R.plurals.route_via_step_label,
                viaListSize
            ),
            text = if (viaListSize > 1) res.getString(
                R.string.route_via_multi_step_text,
                viaListSize
            ) else formatPoiText(params?.viaList?.firstOrNull()?.poi),
            duration = params?.viaList?.map { it.duration }?.firstOrNull()
                .run { if (viaListSize == 1) this else null },
            listSize = viaListSize
        )
    }

    /**
     * Vias whose formatted text is null are skipped. Positions here can therefore differ from the
     * viaList indexes that removeVia, addOrUpdateVia and setViaDuration expect.
     */
    val viaList: LiveData<List<Pair<String, Int?>>> = journeyRequestLiveData.map { request ->
        val viaList = request?.viaList ?: return@map emptyList()
        buildList {
            viaList.forEach { via ->
                formatPoiText(via.poi)?.let { poiText -> add(poiText to via.duration) }
            }
        }
    }

    /**
     * One-shot event carrying the three bottom sheet entries built by onClickDateOptions when the
     * picker is not opened directly.
     */
    private val _dateOptions = MutableLiveData<Event<List<BottomSheetMenuItem>>>()
    private val _showDateTimePicker = MutableLiveData<Event<DatePickerEvent>>()
    /**
     * Starts as NOW with the time the ViewModel was built. onDateTimeSet replaces it on every date
     * change.
     */
    private val _selectedDate =
        MutableLiveData(RouteSelectedDate(RouteSelectedDate.RouteSelectedDateType.NOW, Date()))
    val selectedDate: MutableLiveData<RouteSelectedDate>
        get() = _selectedDate
    private val _dateSelectedEvent = MutableLiveData<Event<Unit>>()
    val dateOptions: LiveData<Event<List<BottomSheetMenuItem>>>
        get() = _dateOptions
    val showDateTimePicker: LiveData<Event<DatePickerEvent>>
        get() = _showDateTimePicker
    val dateSelectedEvent: MutableLiveData<Event<Unit>>
        get() = _dateSelectedEvent
    /**
     * The first value says whether more than one tab is visible, which decides whether a tab bar
     * is worth showing. The second is the tab list itself.
     */
    private val _displayTab = MutableLiveData<Pair<Boolean, List<RouteTabs.Itinerary>>>()
    val displayTab: LiveData<Pair<Boolean, List<RouteTabs.Itinerary>>>
        get() = _displayTab

    /**
     * Emits a tab with its time text. requestJourneyForTab emits an empty text for a tab when it
     * starts a request for it.
     */
    private val _tabTime = MutableLiveData<Event<Pair<RouteTabs.Itinerary, String>>>()
    /**
     * Public map keyed by tab. updateTabsDisplayed replays any stored entry for each visible tab
     * through tabTime.
     */
    val tabTimes = EnumMap<RouteTabs.Itinerary, String>(RouteTabs.Itinerary::class.java)
    val tabTime: LiveData<Event<Pair<RouteTabs.Itinerary, String>>>
        get() = _tabTime

    private val _errorButton = MutableLiveData<Event<Unit>>()
    val errorButton: LiveData<Event<Unit>>
        get() = _errorButton

    /**
     * Visibility of the leave-later and arrive-earlier buttons, computed by
     * shouldShowChangeDatesActions.
     */
    private val _showJourneyTimeUpdateButtons = MutableLiveData<EarlierLaterVisibility>()
    val showJourneyTimeUpdateButtons: LiveData<EarlierLaterVisibility>
        get() = _showJourneyTimeUpdateButtons

    private val _flextimeContent = MutableLiveData<Flextime>()
    val flextimeContent: LiveData<Flextime>
        get() = _flextimeContent

    private val _displayFlextime = MutableLiveData<Boolean>()
    val displayFlextime: LiveData<Boolean>
        get() = _displayFlextime

    private val _avoidItems = MutableLiveData<List<AvoidItem>>()
    val avoidItems: LiveData<List<AvoidItem>>
        get() = _avoidItems

    /**
     * Last non-null flextime received. Cleared only by flextimeHiddenByUser, and selectTab shows
     * flextime on the transport tab only while this is set.
     */
    private var lastFlextime: Flextime? = null
    /**
     * Makes RESULTS_DISPLAY go out at most once per ViewModel.
     */
    private var isScreenTagged = false
    private val _toolbarProgress = MutableLiveData(0F)
    /**
     * Per tab, whether the last answer was estimated. selectTab asks again for a full answer
     * unless this is exactly false, so a missing entry also triggers a request.
     */
    private var estimatedResultsForTabs = HashMap<RouteTabs.Itinerary, Boolean?>()
    /**
     * Tabs that finished at least one request since the last updateParams, which clears it. In
     * ONLY_SELECTED mode a tab missing here is loaded when it is selected.
     */
    private var loadedTabsOnlySelectedJourneyRequestMode = HashMap<RouteTabs.Itinerary, Boolean?>()
    val toolbarProgress: LiveData<Float>
        get() = _toolbarProgress
    private val displayEstimatedTime by lazy {
        res.getBoolean(R.bool.display_estimated_time)
    }

    /**
     * @see R.string.first_journey_request_mode
     */
    private enum class FirstJourneyRequestMode {
        FULL,
        ESTIMATED,
        ONLY_SELECTED;

        companion object {
            /**
             * A null value fails on the non-null assertion and an unknown name fails in valueOf.
             * runCatching turns both into null, so "full" in lower case also gives null, since
             * valueOf is case-sensitive.
             */
            fun valueOfOrNull(value: String?): FirstJourneyRequestMode? =
                runCatching { valueOf(value!!) }.getOrNull()
        }
    }

    /**
     * Falls back to FULL when the resource does not name a constant exactly.
     */
    private val firstJourneyRequestMode =
        FirstJourneyRequestMode.valueOfOrNull(res.getString(R.string.first_journey_request_mode))
            ?: FirstJourneyRequestMode.FULL

    /**
     * The tab treated as selected. It decides which tab gets a full answer in ESTIMATED and
     * ONLY_SELECTED modes, and which tab getFreshParams uses by default.
     */
    private var lastTab = RouteTabs.Itinerary.TRANSPORT
    /**
     * Read once on first use. It decides whether getFreshParams sends a walk distance at all.
     */
    private val hasWalkDistanceOption by lazy {
        appNetworkManager.network.layouts.itineraryOptions
            .contains(AppNetwork.Layouts.ItineraryOption.WALKDISTANCE)
    }

    val hasViaOption: Boolean by lazy {
        appNetworkManager.network.layouts.itineraryOptions
            .contains(AppNetwork.Layouts.ItineraryOption.VIA)
    }

    val hasViaWithDurationOption: Boolean by lazy {
        appNetworkManager.network.layouts.itineraryOptions
            .contains(AppNetwork.Layouts.ItineraryOption.VIAWITHDURATION)
    }

    val hasMultiViaWithDurationOption: Boolean by lazy {
        appNetworkManager.network.layouts.itineraryOptions
            .contains(AppNetwork.Layouts.ItineraryOption.MULTIVIAWITHDURATION)
    }

    /**
     * Computed at construction, so all three lazy flags are read at once. The network layouts must
     * already be available when the ViewModel is built.
     */
    val hasAnyViaOption =
        hasViaOption || hasViaWithDurationOption || hasMultiViaWithDurationOption

    /**
     * Set to false each time requestJourney starts. Only resetRefreshButton sets it back to true.
     */
    private val _isRefreshButtonEnabled = MutableStateFlow(true)
    val isRefreshButtonEnabled: StateFlow<Boolean>
        get() = _isRefreshButtonEnabled

    private val env by lazy {
        appContext.getStringByEnv("dev", "qa", "preprod", "prod")
    }

    /**
     * Set by callers and used up by refreshIfNeeded. refreshFlag forces a full rebuild from
     * preferences, and avoidDisruptionFlag reruns the search with avoidDisruption on.
     */
    private var refreshFlag = false
    private var avoidDisruptionFlag = false
    /**
     * Dates for the next later departure and earlier arrival, supplied by onJourneyDataLoaded.
     * Null hides the matching button.
     */
    private var leaveLaterDate: Date? = null
    private var arriveEarlierDate: Date? = null

    /**
     * Avoided items load on their own. Tabs must be computed before requestJourney runs, because
     * it iterates the lateinit tabs list.
     */
    init {
        updateAvoidedItems()
        viewModelScope.launch(coroutineDispatcher.io) {
            updateTabsDisplayed()
            val params: JourneyRequest? =
                handle.get("com.calberio.route.ui.RouteFragment.intent-param")
            params?.let {
                // A saved non-Now date updates selectedDate and, after onDateTimeSet's 200 ms
                // delay, runs updateParams. A dated request therefore leads to a second search
                // with that date after the immediate one below.
                if (it.dateTime != JourneyRequest.RouteDateType.Now) {
                    onDateTimeSet(it.dateTime)
                }
            }
            requestJourney(params)
        }
        // Flextime is requested from the saved request in parallel with tab setup, and does not
        // wait for it.
        requestFlextime(handle.get("com.calberio.route.ui.RouteFragment.intent-param"))
    }

    private fun tagFlextime() {
        tagManager.track { batch(Events.DISPLAY_FLEXTIME.value) }
    }

    /**
     * A null request does nothing and leaves displayFlextime unchanged. A null result hides
     * flextime. Otherwise the result is stored and posted, and shown only if lastTab is the
     * transport tab.
     */
    private fun requestFlextime(params: JourneyRequest?) {
        viewModelScope.launch(coroutineDispatcher.io) {
            val request = params ?: return@launch
            val flextime = (getFlextimeJourney(request.dateTime == JourneyRequest.RouteDateType.Now, request.from ?: return@launch, request.to ?: return@launch) as? Result.Success)?.data
            if (flextime == null) {
                flextimeHidden()
                return@launch
            }
            lastFlextime = flextime
            _flextimeContent.postValue(flextime)
            _displayFlextime.postValue(isOnTransportTab(lastTab))
            tagFlextime()
        }
    }

    /**
     * Example: layout [TRANSPORT, BIKE, CAR] with only BIKE excluded gives tabs [TRANSPORT, CAR]
     * and displayTab (true, [TRANSPORT, CAR]). A single remaining tab gives false. An empty trip
     * planner flow means nothing is excluded.
     */
    private suspend fun updateTabsDisplayed() {
        val tripPlanner = tripPreferences.tripPlanner.firstOrNull()
        val excludedModesList = tripPlanner?.excludedModes.orEmpty()
        val excludedLayoutTabs = getExcludedTabs(excludedModesList)

        tabs = appNetworkManager.network.layouts.itinerary.toMutableList() - excludedLayoutTabs

        // Switches to main so displayTab can be set synchronously before the caller goes on to
        // request journeys.
        withContext(coroutineDispatcher.main) {
            _displayTab.value = (tabs.size > 1) to tabs
            tabs.forEach { tab ->
                tabTimes[tab]?.let { tabTime ->
                    _tabTime.postValue(Event(tab to tabTime))
                }
            }
        }
    }


    /**
     * Example with ESTIMATED mode and lastTab TRANSPORT: TRANSPORT is asked for a full result and
     * every other tab for an estimated one. In ONLY_SELECTED mode only lastTab is asked. The
     * avoidDisruption value is read from params and defaults to false.
     */
    private fun requestJourney(params: JourneyRequest?) {
        _journeyRequest.postValue(params)
        _isRefreshButtonEnabled.value = false
        tabs.forEach {
            if (firstJourneyRequestMode != FirstJourneyRequestMode.ONLY_SELECTED || it == lastTab) {
                requestJourneyForTab(
                    it,
                    firstJourneyRequestMode == FirstJourneyRequestMode.ESTIMATED && it != lastTab,
                    params?.avoidDisruption ?: false
                )
            }
        }
    }

    /**
     * Runs in its own coroutine, so the caller does not wait for the trace to start.
     */
    private fun startTrace(tab: RouteTabs.Itinerary) {
        viewModelScope.launch(coroutineDispatcher.io) {
            performance?.startTrace(tab)
        }
    }

    /**
     * Fresh params are built per tab because shouldComputeShape depends on the tab. When no
     * request exists yet, a warning is logged and an empty JourneyRequest is sent instead.
     */
    private fun requestJourneyForTab(
        tab: RouteTabs.Itinerary,
        estimated: Boolean = true,
        avoidDisruptions: Boolean = false
    ) {
        viewModelScope.launch(coroutineDispatcher.io) {
            startTrace(tab)
            // Clears the tab's time text on main before the request starts.
            withContext(coroutineDispatcher.main) { _tabTime.value = Event(tab to "") }
            val params = getFreshParams(estimated, avoidDisruptions, tab)
            val result = requestJourney.invoke(
                tab.name,
                params ?: run {
                    Timber.w(IllegalStateException("WTF EMPTY PARAMS ???"))
                    JourneyRequest()
                }
            )
            // On error the requested estimated flag is kept
            val isEstimated = if (result is Result.Error) {
                estimated
            } else {
                (result as Result.Success<*>).data as Boolean
            }
            withContext(coroutineDispatcher.main) {
                estimatedResultsForTabs[tab] = isEstimated
                // Marks the tab as loaded even after an error, so in ONLY_SELECTED mode a failed tab
                // is not requested again on selection unless its estimated entry also allows it.
                loadedTabsOnlySelectedJourneyRequestMode[tab] = true
            }

            // The accessible-results event is sent only for transport-tab requests that have
            // accessible set.
            if (params?.accessible == true && tab == RouteTabs.Itinerary.TRANSPORT) {
                tagManager.track(Events.RI_RESULTS_PMR.value) {
                    batch {
                        // Nothing for now
                    }
                }
            }


            viewModelScope.launch(coroutineDispatcher.io) {
                performance?.stopTrace(tab)
            }
        }
    }


    /**
     * Joins the parts as name, ", address", " - city" and " (postal code)". Blank parts are
     * skipped, and the postal code appears only when a city is present. Example: "Gare", "1 Rue",
     * "Lyon", "69000" gives "Gare, 1 Rue - Lyon (69000)". A null poi gives null.
     */
    private fun formatPoiText(poi: Poi?): String? {
        val name = poi?.name
        val city = poi?.city
        val postalCode = poi?.postalCode
        val address = poi?.address
        var text: String? = name
        address.takeIf { !it.isNullOrBlank() }?.let { addressNotEmpty -> text += ", $addressNotEmpty" }
        city.takeIf { !it.isNullOrBlank() }?.let { cityNotEmpty ->
            text += " - $cityNotEmpty"
            postalCode.takeIf { it.isNullOrBlank().not() }?.let { postalCodeNotEmpty ->
                text += " ($postalCodeNotEmpty)"
            }
        }
        return text
    }

    /**
     * Returns null when there is no current request. Otherwise it copies the current request and
     * overwrites its preference fields from the trip planner (a default TripPlanner when the flow
     * is empty), SharedPreferences and resources. Avoided lines and stops are fetched before the
     * null check.
     */
    private suspend fun getFreshParams(
        estimatedResults: Boolean = true,
        avoidDisruptions: Boolean = false,
        tab: RouteTabs.Itinerary = lastTab
    ): JourneyRequest? {
        val tripPlanner = tripPreferences.tripPlanner.firstOrNull() ?: TripPlanner()
        val evictLines = getEvictLines()
        val evictStops = getEvictStops()
        return journeyRequestLiveData.value?.let {
            it.copy(
                bike = JourneyRequest.Bike(
                    bikeProfile = "${tripPlanner.bikeProfile.id}"
                ),
                wheelchairAccessible = tripPlanner.wheelchairAccessible,
                criterion = prefs.getString(
                    "pref_criterion",
                    res.getString(R.string.default_criterion)
                )!!,
                excludedModes = tripPlanner
                    .excludedModes
                    .mapNotNull { modes -> modes.mode },
                excludedOperators = getExcludedOperators(),
                walk = JourneyRequest.Walk(
                    walkProfile = "${tripPlanner.walkProfile.id}",
                    walkMore = tripPlanner.walkMore,
                    walkDistance = when (hasWalkDistanceOption) {
                        // The stored preference, or the default_walk_duration resource when none
                        // is stored, is sent only when the network offers the walk distance
                        // option. Otherwise null is sent.
                        true -> prefs.getInt(
                            "pref_walk_distance",
                            res.getInteger(R.integer.default_walk_duration)
                        )
                        false -> null
                    }
                ),
                car = JourneyRequest.Car(avoidTolls = prefs.getBoolean("pref_avoid_tolls", false)),
                useSchoolTrip = prefs.getBoolean(
                    "pref_use_school_trip",
                    res.getBoolean(com.calberio.core.R.bool.pref_school_lines_general_value)
                ),
                shouldComputeShape = shouldComputeShape(tab),
                evictLines = evictLines,
                evictStops = evictStops,
                avoidDisruption = avoidDisruptions,
                estimated = estimatedResults
            )
        }
    }

    /**
     * Runs on viewModelScope's default dispatcher. If no fresh params can be built, updateParams
     * keeps the current request unchanged and still runs every search again.
     */
    private fun resetJourneySettings(journeyRequest: JourneyRequest? = null): Job {
        return viewModelScope.launch {
            val params = journeyRequest ?: getFreshParams()
            updateParams { params ?: it }
        }
    }

    /**
     * Copies the avoided-lines request from the use case into a new list.
     */
    private suspend fun getEvictLines(): List<JourneyRequest.EvictLine> = mutableListOf<JourneyRequest.EvictLine>()
        .apply {
            addAll(getAvoidedLinesRequest())
        }

    private suspend fun getEvictStops(): List<JourneyRequest.EvictStop> = mutableListOf<JourneyRequest.EvictStop>()
        .apply {
            addAll(getAvoidedStopsRequest())
        }

    /**
     * A missing preference set gives an empty list.
     */
    private fun getExcludedOperators(): List<String> =
        prefs.getStringSet("pref_excluded_operators", null)?.toList() ?: emptyList()

    /**
     * The single path for every change. It clears the loaded-tab record, applies block to the
     * current request (no block keeps it as it is), runs all tab searches and flextime, and stores
     * the result under the key init reads.
     */
    private fun updateParams(block: ((JourneyRequest) -> JourneyRequest)? = null) {
        loadedTabsOnlySelectedJourneyRequestMode.clear()
        val params = journeyRequestLiveData.value?.let(block ?: { it })
        requestJourney(params)
        requestFlextime(params)
        handle["com.calberio.route.ui.RouteFragment.intent-param"] = params
    }

    /**
     * Falls back to the old per-tab rules when the network has no itineraryTabs. Otherwise a tab
     * is excluded when every one of its modes is excluded, counting for non-transport tabs only
     * modes outside the transport tab's public transport modes.
     */
    private fun getExcludedTabs(excludedModesList: List<Modes>): List<RouteTabs.Itinerary> {
        val excludedTabs = mutableListOf<RouteTabs.Itinerary>()
        if (appNetworkManager.network.layouts.itineraryTabs.isEmpty()) {
            // The case if we have an older back-end config, where the itineraryTabs field hasn't been created
            return getOldRetrocompatExcludedTabs(excludedModesList)
        }
        // Example: TRANSPORT modes [BUS, TRAM] and a BIKE tab with [BIKE, BUS]. The BIKE tab is
        // reduced to [BIKE] and is excluded only if BIKE is in the excluded list.
        val multimodalModes = appNetworkManager.network.layouts.itineraryTabs
            .firstOrNull { it.name == RouteTabs.Itinerary.TRANSPORT }?.modes
            ?.filter { Modes.isPT(it.mode) }
            .orEmpty()
        appNetworkManager.network.layouts.itineraryTabs.forEach { tab ->
            val mergedExcludedMode = tab.getTabModesWithoutMultimodalTransport(multimodalModes)
            // A tab with no modes left is always excluded, because containsAll of an empty list is
            // true.
            if (excludedModesList.containsAll(mergedExcludedMode)) {
                excludedTabs.add(tab.name)
            }
        }
        return excludedTabs
    }

    /**
     * For tabs other than Transport, the given public transport modes are left out.
     */
    private fun RouteTabs.getTabModesWithoutMultimodalTransport(transportModes: List<Modes>): List<Modes> {
        // Modes also present in transportModes are dropped for non-transport tabs. The transport
        // tab keeps all its modes.
        val tabModes = mutableListOf<Modes>()

        if (name != RouteTabs.Itinerary.TRANSPORT) {
            modes.forEach { modes ->
                if (transportModes.contains(modes).not())
                    tabModes.add(modes)
            }
        } else {
            tabModes.addAll(modes)
        }
        return tabModes
    }

    /**
     * Each tab is matched against a fixed group of the network's modes. When the network has none
     * of a group, containsAll on the empty group is true and the tab is excluded. ALL is never
     * excluded.
     */
    private fun getOldRetrocompatExcludedTabs(excludedModesList: List<Modes>): List<RouteTabs.Itinerary> {
        val excludedTabs = mutableListOf<RouteTabs.Itinerary>()
        appNetworkManager.network.layouts.itinerary
            .forEach { itineraryItem ->
                when (itineraryItem) {
                    RouteTabs.Itinerary.TRANSPORT -> {
                        if (excludedModesList.containsAll(
                                appNetworkManager.network.modes.filter { Modes.isPT(it.mode) }
                            )) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.WALK -> {
                        if (excludedModesList.contains(Modes.WALK)) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.BIKE -> {
                        if (excludedModesList.containsAll(getBikeModes())) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.CAR -> {
                        if (excludedModesList.containsAll(getCarModes())) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.RIDESHARING -> {
                        if (excludedModesList.contains(Modes.RIDESHARING)) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.SCOOTER -> {
                        if (excludedModesList.containsAll(getScooterModes())) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.VTC -> {
                        if (excludedModesList.contains(Modes.VTC)) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.RIDEHAILING -> {
                        if (excludedModesList.containsAll(getRideHailingModes())) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.PRIVATETAXI -> {
                        if (excludedModesList.contains(Modes.PRIVATETAXI)) {
                            excludedTabs.add(itineraryItem)
                        }
                    }
                    RouteTabs.Itinerary.ALL -> {
                        // Tabs that cannot be excluded
                    }
                }
            }
        return excludedTabs
    }

    /**
     * Only the car modes the network actually offers, so the CAR check in the old rules adapts to
     * each network.
     */
    private fun getCarModes(): List<Modes> = appNetworkManager.network.modes.filter {
        it == Modes.CAR || it == Modes.CARRENTAL || it == Modes.FREEFLOATINGCAR
    }

    /**
     * The bike tab's group also takes in scooter-sharing and kick scooter modes, when the network
     * offers them.
     */
    private fun getBikeModes(): List<Modes> = appNetworkManager.network.modes.filter {
        it == Modes.BIKE || it == Modes.BIKESHARINGSTATION || it == Modes.FREEFLOATINGKICKSCOOTER || it == Modes.KICKSCOOTER || it == Modes.E_BIKE
    }

    private fun getScooterModes(): List<Modes> = appNetworkManager.network.modes.filter {
        it == Modes.FREEFLOATINGSCOOTER || it == Modes.SCOOTER
    }

    /**
     * Ride hailing counts as excluded only when both private taxi and VTC, as offered by the
     * network, are excluded.
     */
    private fun getRideHailingModes(): List<Modes> = appNetworkManager.network.modes.filter {
        it == Modes.PRIVATETAXI || it == Modes.VTC
    }

    /**
     * Rebuilds the request from current preferences and runs every search again. The tracked event
     * carries empty payloads.
     */
    fun onClickReload() {
        resetJourneySettings()
        tagManager.track(Events.RELOAD_RI.value) {
            mixpanel {
                // Nothing now
            }
            batch {
                // Nothing now
            }
        }
    }

    /**
     * Reaches each tab through requestJourney, which passes params.avoidDisruption on to
     * getFreshParams.
     */
    private fun refreshWithoutDisruption() {
        updateParams { params ->
            params.copy(avoidDisruption = true)
        }
    }

    /**
     * With exactly one via the list is cleared whatever the index. Otherwise removeAt(index) needs
     * a valid index. The list is changed in place before the copy.
     */
    fun removeVia(index: Int) {
        updateParams { params ->
            val listVia = params.viaList
            if (listVia.size == 1) listVia.clear() else listVia.removeAt(index)
            params.copy(viaList = listVia)
        }
    }

    /**
     * Rotates the given view between 0 and 180 degrees over 300 ms. Only the places swap: each is
     * wrapped in a new To or From, and a missing side becomes a missing opposite side.
     */
    fun swapFromTo(view: View? = null) {
        view?.animate()?.rotation(if (view.rotation== 0F) 180F else 0F)?.setDuration(300L)?.start()
        updateParams { params ->
            val previousFrom = params.to?.poi?.let { from -> JourneyRequest.From(from) }
            val previousTo = params.from?.poi?.let { from -> JourneyRequest.To(from) }
            params.copy(
                from = previousFrom,
                to = previousTo
            )
        }
    }

    fun updateFrom(newFrom: Poi) {
        updateParams { params ->
            params.copy(from = JourneyRequest.From(newFrom))
        }
    }

    /**
     * An index inside the list replaces that via's place in place. Any other index appends at the
     * end, so with one via, index 3 becomes position 1.
     */
    fun addOrUpdateVia(viaIndex: Int, via: Poi) {
        updateParams { params ->
            val listVia = params.viaList
            if (listVia.size > viaIndex) {
                listVia[viaIndex].poi = via
            } else {
                listVia.add(JourneyRequest.Via(via))
            }
            params.copy(viaList = listVia)
        }
    }

    fun updateTo(newTo: Poi) {
        updateParams { params ->
            params.copy(to = JourneyRequest.To(newTo))
        }
    }

    /**
     * viaIndex must exist in viaList. A null duration clears it.
     */
    fun setViaDuration(viaIndex: Int, duration: Int?) {
        updateParams { params ->
            val listVia = params.viaList
            val via = listVia[viaIndex]
            via.duration = duration
            params.copy(viaList = listVia)
        }
    }

    /**
     * Suspends while tabs are recomputed. The searches run again only if the preference-built
     * request differs from the current one, so coming back from settings with no change does not
     * search again.
     */
    suspend fun updateSettings() {
        updateTabsDisplayed()
        val freshParams = getFreshParams()
        if (freshParams != journeyRequestLiveData.value) {
            resetJourneySettings(freshParams)
        }
    }

    /**
     * The latest allowed date comes from the network. The start date is the current selection when
     * the resource asks for it, and otherwise now.
     */
    fun onClickDateOptions(context: Context) {
        val maxDateForStops = getMaximumTripFutureDate(appNetworkManager.network)
        val useCurrentSelected = context
            .resources
            .getBoolean(R.bool.route_date_picker_use_selected_date)

        val initialDate = if (useCurrentSelected) {
            selectedDate.value?.date
        } else {
            null
        } ?: Date()


        // With this resource on, the picker opens directly: ARRIVAL opens arrival mode, and NOW or
        // DEPARTURE opens departure mode. Otherwise a bottom sheet offers now, departure or
        // arrival.
        if (context.resources.getBoolean(R.bool.route_select_departure_arrival_on_picker)) {

            when (_selectedDate.value?.type) {
                RouteSelectedDate.RouteSelectedDateType.ARRIVAL -> {
                    _showDateTimePicker.value = Event(
                        DatePickerEvent(
                            date = JourneyRequest.RouteDateType.ArrivalBy(initialDate),
                            maxDate = maxDateForStops,
                        )
                    )
                }
                else -> {
                    _showDateTimePicker.value = Event(
                        DatePickerEvent(
                            date = JourneyRequest.RouteDateType.DepartureAt(initialDate),
                            maxDate = maxDateForStops,
                        )
                    )
                }
            }
        } else {
            _dateOptions.value = Event(
                listOf(
                    BottomSheetMenuItem(
                        title = com.calberio.core.R.string.leave_now,
                        iconColor = com.calberio.design.R.color.black,
                        interaction = {
                            onDateTimeSet(JourneyRequest.RouteDateType.Now)
                        }
                    ),
                    BottomSheetMenuItem(
                        title = com.calberio.core.R.string.set_departure_time,
                        iconColor = com.calberio.design.R.color.black,
                        interaction = {
                            _showDateTimePicker.value = Event(
                                DatePickerEvent(
                                    date = JourneyRequest.RouteDateType.DepartureAt(initialDate),
                                    maxDate = maxDateForStops,
                                )
                            )
                            tagDateChange(Events.RI_DEPARTURE.value)
                        }
                    ),
                    BottomSheetMenuItem(
                        title = com.calberio.core.R.string.set_arrival_time,
                        iconColor = com.calberio.design.R.color.black,
                        interaction = {
                            _showDateTimePicker.value = Event(
                                DatePickerEvent(
                                    date = JourneyRequest.RouteDateType.ArrivalBy(initialDate),
                                    maxDate = maxDateForStops,
                                )
                            )
                            tagDateChange(Events.RI_ARRIVAL.value)
                        }
                    )
                )
            )
        }
    }

    /**
     * Sends the same date type extra to both trackers.
     */
    private fun tagDateChange(type: String) {
        tagManager.track(Events.TRIP_DATE.value) {
            mixpanel { extras { extra(Events.TRIP_DATE_TYPE.value to type) } }
            batch { extras { extra(Events.TRIP_DATE_TYPE.value to type) } }
        }
    }

    /**
     * Uses postValue so it can be called from the io coroutine in init. Now takes the current
     * time.
     */
    fun onDateTimeSet(routeDate: JourneyRequest.RouteDateType) {
        _selectedDate.postValue(
            when (routeDate) {
                is JourneyRequest.RouteDateType.DepartureAt -> RouteSelectedDate(
                    RouteSelectedDate.RouteSelectedDateType.DEPARTURE,
                    routeDate.date
                )
                is JourneyRequest.RouteDateType.ArrivalBy -> RouteSelectedDate(
                    RouteSelectedDate.RouteSelectedDateType.ARRIVAL,
                    routeDate.date
                )
                is JourneyRequest.RouteDateType.Now -> RouteSelectedDate(
                    RouteSelectedDate.RouteSelectedDateType.NOW,
                    Date()
                )
            }
        )
        _dateSelectedEvent.postValue(Event(Unit))
        // After the 200 ms delay on main, updateParams sets the new dateTime and runs all
        // searches.
        viewModelScope.launch(coroutineDispatcher.main) {
            // Short delay before launching the new search
            delay(200)
            updateParams {
                it.copy(
                    dateTime = routeDate
                )
            }
        }
    }

    /**
     * Both buttons show only on the transport tab, and each only when its date is known.
     */
    private fun shouldShowChangeDatesActions(tab: RouteTabs.Itinerary): EarlierLaterVisibility =
        EarlierLaterVisibility(
            leaveLater = leaveLaterDate != null && isOnTransportTab(tab),
            arriveEarlier = arriveEarlierDate != null && isOnTransportTab(tab)
        )

    private fun isOnTransportTab(tab: RouteTabs.Itinerary) = tab == RouteTabs.Itinerary.TRANSPORT

    /**
     * Same tab switch as manuallySelectCurrentTab, but tracks the filter events instead of the
     * one-time screen event.
     */
    fun onTabSelected(tab: RouteTabs.Itinerary) {
        selectTab(tab)
        trackSelectedTab(tab)
    }

    fun manuallySelectCurrentTab(tab: RouteTabs.Itinerary) {
        selectTab(tab)
        trackScreen(tab)
    }

    /**
     * A new search starts only when the tab changes. In ONLY_SELECTED mode a tab not loaded since
     * the last updateParams gets a full request. Otherwise a tab whose last answer was estimated,
     * or is unknown, gets a full request. Example: in ESTIMATED mode, BIKE first answered
     * estimated, so switching to it asks for a full result.
     */
    private fun selectTab(tab: RouteTabs.Itinerary) {
        _displayFlextime.value = isOnTransportTab(tab) && lastFlextime != null
        _showJourneyTimeUpdateButtons.value = shouldShowChangeDatesActions(tab)
        if (lastTab != tab) {
            if (firstJourneyRequestMode == FirstJourneyRequestMode.ONLY_SELECTED && loadedTabsOnlySelectedJourneyRequestMode[tab] != true) {
                requestJourneyForTab(tab, false, journeyRequestLiveData.value?.avoidDisruption ?: false)
            } else if (estimatedResultsForTabs[tab] != false) {
                requestJourneyForTab(tab, false, journeyRequestLiveData.value?.avoidDisruption ?: false)
            }
        }

        // Updated after the request is launched, which is possible because requestJourneyForTab
        // receives the tab explicitly.
        lastTab = tab
    }

    private fun trackScreen(tab: RouteTabs.Itinerary) {
        if (!isScreenTagged) {
            tagManager.track {
                batch(BatchEvents.RESULTS_DISPLAY.value)
            }
            isScreenTagged = true
        }
    }

    /**
     * Reads the wheelchair preference off the main thread. It sends RI_FILTER to both trackers,
     * plus a results event for the bike, ridesharing, transport and car tabs only.
     */
    private fun trackSelectedTab(tab: RouteTabs.Itinerary) {
        viewModelScope.launch(coroutineDispatcher.computation) {
            val isPrm = tripPreferences.tripPlanner.firstOrNull()?.wheelchairAccessible ?: false
            tagManager.track {
                val tabExtras: ExtrasBuilder.() -> Unit = {
                    extra(Events.RI_CATEGORY.value to tab.mode)
                    extra(Events.RI_IS_PRM.value to isPrm)
                }
                mixpanel(Events.RI_FILTER.value) {
                    extras(tabExtras)
                }
                batch(Events.RI_FILTER.value) {
                    extras(tabExtras)
                }
                when (tab) {
                    RouteTabs.Itinerary.BIKE -> Events.TRIP_RESULTS_BIKE.value
                    RouteTabs.Itinerary.RIDESHARING -> Events.TRIP_RESULTS_RIDESHARING.value
                    RouteTabs.Itinerary.TRANSPORT -> Events.TRIP_RESULTS_TC.value
                    RouteTabs.Itinerary.CAR -> Events.TRIP_RESULTS_COVOIT.value
                    else -> null
                }?.let { batch(it) }
            }
        }
    }

    /**
     * Stores both dates and posts the buttons' visibility for the current tab.
     */
    fun onJourneyDataLoaded(arriveEarlierDate: Date?, leaveLaterDate: Date?) {
        this.leaveLaterDate = leaveLaterDate
        this.arriveEarlierDate = arriveEarlierDate
        _showJourneyTimeUpdateButtons.postValue(shouldShowChangeDatesActions(lastTab))
    }

    /**
     * The only place that enables the refresh button again after requestJourney disables it.
     */
    fun resetRefreshButton() {
        _isRefreshButtonEnabled.value = true
    }

    fun onErrorClick() {
        _errorButton.value = Event(Unit)
    }

    /**
     * Does nothing and returns null when no later date is known. Both buttons stay hidden until
     * the next onJourneyDataLoaded.
     */
    fun onGoLaterClick() = leaveLaterDate?.let { leaveLater ->
        onDateTimeSet(
            JourneyRequest.RouteDateType.DepartureAt(
                leaveLater
            )
        )
        _showJourneyTimeUpdateButtons.value = EarlierLaterVisibility(
            leaveLater = false,
            arriveEarlier = false
        )
        tagNextRi(Events.RI_DEPARTURE.value)
    }

    /**
     * Mirrors onGoLaterClick with the earlier arrival date and an arrival date type.
     */
    fun onArriveEarlierClick() = arriveEarlierDate?.let { arrivalDate ->
        onDateTimeSet(
            JourneyRequest.RouteDateType.ArrivalBy(
                arrivalDate
            )
        )
        _showJourneyTimeUpdateButtons.value = EarlierLaterVisibility(
            leaveLater = false,
            arriveEarlier = false
        )
        tagNextRi(Events.RI_ARRIVAL.value)
    }

    /**
     * Maps the picker's choice to a request date type and hides both buttons until new results
     * report dates.
     */
    fun setNewDate(date: RouteSelectedDate) {
        onDateTimeSet(
            when (date.type) {
                RouteSelectedDate.RouteSelectedDateType.ARRIVAL -> JourneyRequest.RouteDateType.ArrivalBy(
                    date.date
                )
                RouteSelectedDate.RouteSelectedDateType.DEPARTURE -> JourneyRequest.RouteDateType.DepartureAt(
                    date.date
                )
                RouteSelectedDate.RouteSelectedDateType.NOW -> JourneyRequest.RouteDateType.Now
            }
        )
        _showJourneyTimeUpdateButtons.value = EarlierLaterVisibility(
            leaveLater = false,
            arriveEarlier = false
        )
    }

    private fun tagNextRi(type: String) = tagManager.track(Events.NEXT_RI.value) {
        mixpanel { extras { extra(Events.TRIP_DATE_TYPE.value to type) } }
        batch { extras { extra(Events.TRIP_DATE_TYPE.value to type) } }
    }

    /**
     * On error the previous list stays.
     */
    private fun updateAvoidedItems() = viewModelScope.launch {
        val result = getAvoidItems()
        if (result !is Result.Error) {
            _avoidItems.value = (result as Result.Success<List<AvoidItem>>).data
        }
    }

    /**
     * After a removal succeeds, the avoided list is refreshed and the search runs again.
     * getFreshParams reads the updated avoided lines for each tab.
     */
    fun onClickAvoidLine(id: String) {
        viewModelScope.task {
            request {
                removeAvoidLine(id)
            }
            success {
                updateAvoidedItems()
                updateParams()
            }
        }
    }

    /**
     * Same as onClickAvoidLine for stops.
     */
    fun onClickAvoidStop(id: String) {
        viewModelScope.task {
            request {
                removeAvoidStop(id)
            }
            success {
                updateAvoidedItems()
                updateParams()
            }
        }
    }

    fun setRefreshFlag(flag: Boolean) {
        refreshFlag = flag
    }

    fun setAvoidDisruptionFlag(flag: Boolean) {
        avoidDisruptionFlag = flag
    }

    /**
     * refreshFlag wins. When both flags are set, avoidDisruptionFlag stays set and is applied on
     * the next call.
     */
    fun refreshIfNeeded() {
        if (refreshFlag) {
            updateAvoidedItems()
            resetJourneySettings()
            refreshFlag = false
        } else if (avoidDisruptionFlag) {
            refreshWithoutDisruption()
            avoidDisruptionFlag = false
        }
    }

    /**
     * A missing request or via list counts as zero vias.
     */
    fun hasAtLeastOneVia() = journeyRequestLiveData.value?.viaList?.size ?: 0 >= 1

    fun hasMoreThanOneVia() = journeyRequestLiveData.value?.viaList?.size ?: 0 > 1

    fun getCurrentOriginPoi(): Poi? = journeyRequestLiveData.value?.from?.poi

    fun getCurrentDestinationPoi(): Poi? = journeyRequestLiveData.value?.to?.poi

    /**
     * Keeps lastFlextime, so selecting the transport tab again shows it.
     */
    fun flextimeHidden() {
        _displayFlextime.postValue(false)
    }

    /**
     * Clears lastFlextime as well, so flextime stays hidden until requestFlextime brings a new
     * result.
     */
    fun flextimeHiddenByUser() {
        lastFlextime = null
        _displayFlextime.postValue(false)
    }

    /**
     * Only the transport tab reads the shape option from resources. Every other tab always asks
     * for shapes.
     */
    private fun shouldComputeShape(tab: RouteTabs.Itinerary): Boolean {
        return when (tab) {
            RouteTabs.Itinerary.TRANSPORT -> {
                res.getBoolean(com.calberio.repository.journey.R.bool.route_search_option_compute_shapes)
            } else -> true
        }
    }

    /**
     * Uses postValue so progress can be reported from any thread.
     */
    fun setToolbarProgress(progress: Float) {
        _toolbarProgress.postValue(progress)
    }
}
