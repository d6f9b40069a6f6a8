/*
 * Drives the road-map screen for one journey out of a list of results. The list comes from a
 * cached search response, a saved favorite or recent entry, or shared app state. The journey at
 * journeyIndex gets its steps and map shape built and is then exposed through LiveData and
 * StateFlow. Map and timeline listeners call back in to switch journeys, swap a stand, avoid a
 * line or stop, or open next departures, and the view model answers with one-shot commands the
 * fragment observes. After display, real-time schedules for public transport steps are fetched,
 * then refetched every 30 seconds on a main-looper Handler until stopped or cleared.
 */
package com.`is`.android.views.roadmapv2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.widget.Toast
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.dropbox.android.external.store4.get
import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.domain.OpenBrowserUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.branch
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.features.Route
import com.calberio.features.getActivityWithName
import com.calberio.features.hasFeature
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.locations.BikePark
import com.calberio.instantbase.model.locations.BikeSharingStation
import com.calberio.instantbase.model.locations.PlaceTools
import com.calberio.instantbase.model.locations.parks.Park
import com.calberio.instantbase.model.locations.parks.ParkAndRide
import com.calberio.instantbase.model.poi.POI
import com.calberio.instantbase.model.responses.JourneysReponse
import com.calberio.instantbase.model.responses.error.ErrorResponse
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.JourneyType
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.instantbase.model.trip.results.step.TimelineStandInterface
import com.calberio.instantbase.model.trip.tripparameteroption.TripParameterOptionWheelchairBoarding
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.JourneyScheduleKey
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.data.commons.TooManyFavorites
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.parseError
import com.calberio.sdk.tools.StringTools
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.data.remote.InstantService
import com.`is`.android.data.remote.request.CreateUserJourneyRequest
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest.JourneyFromTo
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.buildStepsV2
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.usecases.favoritejourney.AddFavoriteJourneyLocalUseCase
import com.`is`.android.domain.usecases.favoritejourney.DeleteFavoriteJourneyLocalUseCase
import com.`is`.android.domain.usecases.favoritejourney.GetJourneyLocalUseCase
import com.`is`.android.domain.usecases.recentjourney.SaveJourneyAsRecentLocalUseCase
import com.`is`.android.sharedextensions.CalendarType
import com.`is`.android.sharedextensions.add
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.guiding.GuidingJourney
import com.`is`.android.views.guiding.data.GuidingRepository
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.model.hasTodSteps
import com.`is`.android.views.guiding.model.hasVtcSteps
import com.`is`.android.views.roadmapv2.map.RoadMapV2MapListener
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.trip.search.TripParameterFactory
import com.`is`.android.views.userjourneys.waitingroom.WaitingRoomActivity
import java.io.Serializable
import java.util.Arrays
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both map and timeline listener interfaces, so the fragment can hand this instance
 * straight to those views. Every user action on them is routed back into the shared journey, index
 * and shape state held below.
 */
class RoadMapViewModel(
    application: Application,
    val sdkTagManager: SDKTagManager,
    val network: AppNetworkManager,
    private val guidingManager: GuidingManager,
    private val guidingRepo: GuidingRepository,
    private val journeyRepository: JourneyRepository,
    private val context: Context,
    private val favoritesManager: FavoritesManager,
    private val workManager: WorkManager,
    private val gson: Gson,
    private val getJourney: GetJourneyLocalUseCase,
    private val addFavoriteJourney: AddFavoriteJourneyLocalUseCase,
    private val deleteFavoriteJourney: DeleteFavoriteJourneyLocalUseCase,
    private val saveCurrentJourneyAsRecent: SaveJourneyAsRecentLocalUseCase,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
    val openBrowserUseCase: OpenBrowserUseCase,
    val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper,
) : AndroidViewModel(application),
    RoadMapV2MapListener,
    RoadmapV2TimelineListener
{
    var scheduleLastRequestId: Long = 0

    // Whole search response for the screen. Its journeys list and journeycount bound journeyIndex,
    // and both init paths plus a stand change rewrite it.
    private val _journeys = MutableLiveData<JourneysReponse>()
    val journeys: LiveData<JourneysReponse>
        get() = _journeys

    private val _currentJourney = MutableLiveData<Journey>()
    val currentJourney: LiveData<Journey>
        get() = _currentJourney

    // Position of the shown journey inside _journeys.value.journeys. Every reader falls back to 0
    // when it is unset. It is also the index into shapes, so the two lists must stay the same
    // length.
    private val journeyIndex = MutableLiveData<Int>()

    // One TripShapeV2 per journey, parallel to the journeys list. finishInit recreates it empty,
    // and each shape is filled lazily when its journey is displayed.
    private val shapes = MutableLiveData<List<TripShapeV2>>()
    // Shape currently drawn on the map. It is posted after local building or set after a remote
    // polyline arrives, and getGuidingRoadMapJourney waits on it.
    private val _currentTripShape = MutableLiveData<TripShapeV2>()
    val currentTripShape: LiveData<TripShapeV2>
        get() = _currentTripShape

    // Both button states are recomputed only in refreshPreviousNextButtonsStates, each time a
    // journey is displayed.
    private val enablePreviousJourneyButton = MutableLiveData<Boolean>()
    val isPreviousJourneyButtonEnabled: LiveData<Boolean>
        get() = enablePreviousJourneyButton

    // Fires when the screen should close: a favorite or recent uuid not found in the local store,
    // or editTrip with the Route feature present.
    private val _popFragment = MutableLiveData<Event<Unit>>()
    val popFragment: LiveData<Event<Unit>>
        get() = _popFragment

    // Emitted only by refreshRouteWithPark when a park change asks for a brand-new route instead
    // of an in-place recomputation.
    private val _newRoute = MutableLiveData<Event<NewRouteParameter>>()
    val newRoute: LiveData<Event<NewRouteParameter>>
        get() = _newRoute

    private val enableNextJourneyButton = MutableLiveData<Boolean>()
    val isNextJourneyButtonEnabled: LiveData<Boolean>
        get() = enableNextJourneyButton

    // Published before navigation finishes, so an observer can persist the avoided line while the
    // search is re-run.
    private val _avoidLineLiveData = MutableLiveData<Event<AvoidLine>>()
    val avoidLineLiveData: LiveData<Event<AvoidLine>>
        get() = _avoidLineLiveData

    private val _avoidStopLiveData = MutableLiveData<Event<AvoidStop>>()
    val avoidStopLiveData: LiveData<Event<AvoidStop>>
        get() = _avoidStopLiveData

    private val _avoidDisruptionLiveData = MutableLiveData<Event<Unit>>()
    val avoidDisruptionLiveData: LiveData<Event<Unit>>
        get() = _avoidDisruptionLiveData

    // Carries a string resource id for the too-many-favorites case and null for any other failure,
    // letting the view choose between a specific and a generic message.
    private val _addFavoriteError = MutableLiveData<Event<Int?>>()
    val addFavoriteError: LiveData<Event<Int?>>
        get() = _addFavoriteError

    private val _addFavoriteSuccess = MutableLiveData<Event<Unit>>()
    val addFavoriteSuccess: LiveData<Event<Unit>>
        get() = _addFavoriteSuccess

    // Gates startRefreshSchedules. It becomes INITIALIZING when display starts, INITIALIZED once
    // the journey has steps, and drops back to UNINITIALIZED when step building fails.
    private var journeyStatus = JourneyStatus.UNINITIALIZED

    // ObservableBoolean for data binding, toggled through updateAlertVisibility. Clicking the
    // alert hides it first.
    val visibleAlertDisruption = ObservableBoolean(false)

    private val _alertDisruptionClicked = MutableLiveData<Event<Unit>>()
    val alertDisruptionClicked: LiveData<Event<Unit>>
        get() = _alertDisruptionClicked

    private val _emailSendFailed = MutableLiveData<Event<Unit>>()
    val emailSendFailed: LiveData<Event<Unit>>
        get() = _emailSendFailed

    val devOptionDebugHighlight = MutableLiveData<Boolean>()

    private var preventJourneyRefresh = false

    // Handler and self-rescheduling Runnable for the 30 second schedule polling. Both are replaced
    // on every start and dropped on stop or clear.
    private var runnable: Runnable? = null
    private var handler: Handler? = null

    // Passed to buildStepsV2. It is true only for journeys loaded from the favorite or recent
    // store and reset to false by the private init used for search results.
    private var modeLoadedCache = false

    // Id of the last start bike-sharing station that was applied successfully. It is kept so that
    // changing the end station sends both ends, not just one.
    private var idBikeStartSelected: String? = null

    // Counterpart of idBikeStartSelected for the arrival station. It is set only after a
    // successful recomputation.
    private var idBikeEndSelected: String? = null

    // Copied from Contents.get().tripParameters in the private init. Line and stop evictions
    // mutate it and write it back so the refreshed search sees them.
    var tripParameter: TripParameter? = null
        private set

    // uuid of the favorite or recent journey the road map was opened with
    private var favoriteOrRecentJourneyUuid: String? = null

    // Route tab name, as a RouteTabs.Itinerary constant name, used for cached response and shape
    // lookups, analytics tags and shape decisions. It is set from the search init, or forced to
    // "TRANSPORT" for recent journeys that use public transport only.
    private var journeyCategory: String? = null


    // Every non-null journey pushed into _currentJourney is saved as recent on the io dispatcher.
    // Switching journeys, changing a stand or redisplaying therefore saves the journey again each
    // time.
    init {
        _currentJourney
            .asFlow()
            .onEach { currentJourney ->
                currentJourney?.let { journey ->
                    viewModelScope.launch(coroutinesDispatcherProvider.io) {
                        saveCurrentJourneyAsRecent(journey)
                    }
                }
            }
            .launchIn(viewModelScope)
    }


    // Builds a fresh MediatorLiveData on every call. Each source stores its latest value in a
    // captured local, and a GuidingJourney is emitted only when a journey is known and the shape
    // reports shapeLoadedFromJourney. For example, if the journey arrives first while the shape is
    // null, nothing is emitted. When a loaded shape later arrives, one value is emitted using the
    // remembered journey.
    fun getGuidingRoadMapJourney(): LiveData<GuidingJourney> {
        val mediatorLiveDataToReturn = MediatorLiveData<GuidingJourney>()
        var tripShape: TripShapeV2? = null
        var journey: Journey? = null

        mediatorLiveDataToReturn.addSource(_currentJourney) {
            journey = it
            if (tripShape?.shapeLoadedFromJourney() == true) {
                mediatorLiveDataToReturn.value =
                    GuidingJourney(it!!, journeyCategory, tripShape!!, _journeys.value?.journeysId)
            }
        }

        mediatorLiveDataToReturn.addSource(_currentTripShape) {
            tripShape = it
            if (journey != null && it?.shapeLoadedFromJourney() == true) {
                mediatorLiveDataToReturn.value =
                    GuidingJourney(journey!!, journeyCategory, it, _journeys.value?.journeysId)
            }
        }

        return mediatorLiveDataToReturn
    }

    @Suppress("NestedBlockDepth")
    fun getAllPTGuidingStops(): List<Stop> {
        val guidingStops = mutableListOf<Stop>()
        val leaveStops = mutableListOf<Stop>()
        currentJourney.value?.steps?.filterNotNull()?.forEach { step ->
            getAllGuidingStops(step).forEach { stop ->
                guidingStops.addOrReplaceStop(leaveStops, stop)
            }
        }
        return guidingStops
    }

    // Only the last element is compared, using exact equality on lat and lon. On an empty list the
    // stop is simply appended. A replaced stop is moved into leaveStops.
    private fun MutableList<Stop>.addOrReplaceStop(
        leaveStops: MutableList<Stop>,
        stop: Stop,
    ) {
        val currentStop = this.getOrNull(this.lastIndex)
        val stopArea = (currentStop?.lat == stop.lat && currentStop?.lon == stop.lon)
        if (currentStop != null && stopArea) {
            this[this.lastIndex] = stop
            leaveStops.add(currentStop)
        } else {
            this.add(stop)
        }
    }

    // Order matters for the merge in addOrReplaceStop: from, then any PTStep intermediate stops,
    // then to.
    private fun getAllGuidingStops(step: Step): List<Stop> {
        val stops = mutableListOf<Stop>()
        stops.add(step.from)
        if (step is PTStep) stops.addAll(step.stops)
        stops.add(step.to)
        return stops
    }

    // Assigning a new Event makes the combine below recompute after a favorite is added or
    // removed. This relies on each new Event not being equal to the previous one.
    private val triggerFavoriteCheck = MutableStateFlow(Event(Unit))
    // Recomputes on every journey change or trigger. It yields false when there is no journey or
    // the favorite_journeys resource flag is off. Otherwise it looks the journey up in the
    // non-recent local store, preferring the uuid the screen was opened or saved with over the
    // journey's own uuid. It starts lazily with false.
    val isJourneyInFavorites: StateFlow<Boolean> = combine(_currentJourney.asFlow(), triggerFavoriteCheck) { journey, _ ->
        if (journey == null) return@combine false

        val journeyUid = favoriteOrRecentJourneyUuid ?: journey.uuid

        if (!application.resources.getBoolean(com.`is`.android.R.bool.favorite_journeys)) {
            return@combine false
        }

        getJourney(journeyUid!!, false) != null
    }.stateIn(viewModelScope, SharingStarted.Lazily, initialValue = false)

    fun isGuidanceInProgress() = guidingManager.isGuidingRunning.value == true
    fun displayGuidanceDevMenu(): Boolean {
        // The guidance dev menu appears only when the app is both in demo mode and has guiding
        // enabled.
        return Parameters.isDemoMode(context) && Parameters.hasGuiding(context)
    }
    val geofencesStops: List<Stop>
        get() = guidingManager.getGeofencesStops()

    // Journeys with VTC or TOD steps never offer the favorite option.
    private fun shouldShowFavoriteMenuOption(journey: Journey?) =
        journey != null && journey.hasVtcSteps().not() && journey.hasTodSteps().not()

    // Emits false immediately so the menu starts hidden, then mirrors currentJourney mapped
    // through shouldShowFavoriteMenuOption.
    fun shouldShowFavoriteMenuOptionLiveData(): LiveData<Boolean> = liveData {
        emit(false)
        val source = currentJourney.map { journey -> shouldShowFavoriteMenuOption(journey) }
        emitSource(source)
    }

    // True when no mode lies outside PUBLIC_TRANSPORT_MODES. A journey with no modes, or no
    // current journey at all, yields true because any on an empty list is false. For example,
    // modes [BUS, WALK] give false if WALK is not a public transport mode.
    fun isJourneyPublicTransportOnly(): Boolean {
        return (_currentJourney.value?.modes ?: emptyList()).any { Modes.PUBLIC_TRANSPORT_MODES.contains(it).not() }.not()
    }

    // The favorite id prefers the uuid the screen was opened with, then the journey's own uuid.
    // With neither, it returns before tracking. On success the id is remembered so removal and
    // reminders use the same key. Note that the tracking call below runs immediately, whatever the
    // outcome.
    fun addJourneyToFavorite() {
        val currentId = favoriteOrRecentJourneyUuid ?: _currentJourney.value?.uuid ?: return

        viewModelScope.launch(Dispatchers.IO) {
            val journey = _currentJourney.value
            addFavoriteJourney(currentId, journey!!)
                .branch(
                    success = {
                        favoriteOrRecentJourneyUuid = currentId
                        triggerFavoriteCheck.value = Event(Unit)
                        _addFavoriteSuccess.postValue(Event(Unit))
                    },
                    failure = {
                        if (it.exception is TooManyFavorites) {
                            // TooManyFavorites maps to a dedicated message id, and every other
                            // error is posted as null.
                            _addFavoriteError.postValue(Event(R.string.dialog_favorite_journey_error_message))
                        } else {
                            _addFavoriteError.postValue(Event(null))
                        }
                    }
                )
        }

        sdkTagManager.track(Events.ROADMAP_ADD_JOURNEY_FAVORITE.value) {
            mixpanel { }
            batch { }
        }
    }

    // Does nothing unless the screen holds a favorite or recent uuid, either from init or from a
    // successful addJourneyToFavorite.
    fun removeJourneyFromFavorite() {
        viewModelScope.launch(coroutinesDispatcherProvider.io) {
            favoriteOrRecentJourneyUuid?.let { uuid ->
                deleteFavoriteJourney(uuid)
                triggerFavoriteCheck.value = Event(Unit)
            }
        }
    }

    // Cancels every WorkManager job tagged with the uuid, which is the same tag
    // scheduleReminderForFavoriteJourney attaches.
    fun removeFavoriteJourneyReminder() {
        favoriteOrRecentJourneyUuid?.let { uuid ->
            workManager.cancelAllWorkByTag(uuid)
        }
    }

    // Launches one io coroutine per public transport path that has a line, enabling alerting for
    // that line with NPO off and TD on. A line used by two paths is sent twice.
    fun addAlertingOnLinesInJourney(context: Context) {
        _currentJourney.value?.paths?.forEach { path ->
            if (Modes.isPT(path.mode)) {
                path.vehiclejourney?.line?.let { line ->
                    viewModelScope.launch(coroutinesDispatcherProvider.io) {
                        favoritesManager.addAlertingOnFavoriteLine(
                            line,
                            enableNPO = false,
                            enableTD = true
                        )
                    }
                }
            }
        }
    }

    // Returns null without a current journey. Otherwise it fills a calendar insert intent whose
    // title embeds the destination name and whose begin and end are the real start and arrival
    // times in epoch milliseconds.
    fun getCalendarIntent(context: Context): Intent? {
        val journey = _currentJourney.value ?: return null
        return Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(
                CalendarContract.Events.TITLE,
                context.getString(R.string.roadmap_favorite_journey_calendar_title, journey.to?.name)
            )
            .putExtra(
                CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                journey.realStartDate.time
            )
            .putExtra(
                CalendarContract.EXTRA_EVENT_END_TIME,
                journey.arrivalDate.time
            )
    }

    // The delay is in milliseconds and is subtracted from the real start date. For example, a
    // 10:00 start with a delay of 900000 schedules work for 09:45. Called at 09:50, nothing is
    // enqueued because that moment has passed. It needs both a current journey and a stored
    // favorite uuid.
    fun scheduleReminderForFavoriteJourney(delay: Long) {
        val journey = _currentJourney.value ?: return
        val favoriteJourneyUid = favoriteOrRecentJourneyUuid ?: return
        val startDateWithoutNotificationDelay: Date = journey.realStartDate.add(
            CalendarType.MILLISECOND,
            -delay.toInt()
        )
        val currentDate = Date()
        if (startDateWithoutNotificationDelay.time > currentDate.time) {
            val timeUntilSchedule: Long = startDateWithoutNotificationDelay.time - currentDate.time

            // The worker reads the favorite uuid from this input key. The same uuid is also the
            // work tag used for cancellation.
            Data.Builder().putString(
                "com.is.android.views.roadmapv2.RoadMapFragment.intent_favorite_journey_uuid",
                favoriteJourneyUid
            ).build().apply {
                val request = OneTimeWorkRequestBuilder<ScheduleFavoriteJourneyNotificationWorker>()
                    .setInitialDelay(timeUntilSchedule, TimeUnit.MILLISECONDS)
                    .addTag(favoriteJourneyUid)
                    .setInputData(this)
                    .build()
                workManager.enqueue(request)
            }
        }
    }

    // GPX debug data is set up only when the guiding manager has no geofences yet, so repeated
    // calls keep the existing ones.
    fun initDebugGuidingArgs(guidingJourney: GuidingJourney) {
        if (!guidingManager.hasGeofences()) {
            guidingManager.initDebugForGPX(context, guidingJourney)
        }
    }

    // The guiding journey is saved before navigation so the guiding screen can read it. Tracking
    // is skipped when the journey id or category is unknown, but navigation still happens.
    fun onGuidingRoadmapClick(guidingJourney: GuidingJourney) {
        guidingRepo.saveGuiding(guidingJourney)
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToGuidingRoadMapScreen())
        val journeyId = _currentJourney.value?.id ?: return
        val journeyType = journeyCategory ?: return
        sdkTagManager.track(Events.GUIDING_JOURNEY.value) {
            mixpanel {
                extras = journeyRepository.getMixpanelJourneyTags(journeyType, journeyId)
            }
            batch {
                tags = journeyRepository.getMixpanelJourneyTags(journeyType, journeyId)
            }
        }
    }

    // Opens the screen from the local favorite or recent store. The found journey is wrapped in a
    // one-journey response at index 0 and marked as already mode-loaded, then displayed on the
    // main dispatcher. If no stored journey exists, the fragment is popped.
    fun init(
        uuid: String,
        isRecent: Boolean,
        preventRefresh: Boolean
    ) {
        viewModelScope.launch(coroutinesDispatcherProvider.io) {
            val journey = getJourney(uuid, isRecent)
            if (journey != null) {
                favoriteOrRecentJourneyUuid = uuid

                val newResponse = JourneysReponse().apply {
                    this.journeys = listOf(journey)
                    this.journeyType = journey.journeyType
                }

                with(_journeys) {
                    postValue(newResponse)
                }

                journeyIndex.postValue(0)
                modeLoadedCache = true
                preventJourneyRefresh = preventRefresh

                // Recent journeys that use public transport only get the TRANSPORT category, which
                // drives the later shape decision in prepareJourneyForDisplay.
                if (isRecent && (journey.modes ?: emptyList()).none { Modes.PUBLIC_TRANSPORT_MODES.contains(it).not() }) {
                    journeyCategory = "TRANSPORT"
                }

                withContext(coroutinesDispatcherProvider.main) {
                    finishInit()
                }
            } else {
                _popFragment.postValue(Event(Unit))
            }
        }
    }

    // Opens the screen from a cached search response. It returns silently when the type or id is
    // null. The map loading flag is raised only when the shape will come from requestShape. The
    // cached JSON is parsed with Gson, every journey gets an integer type, and the private init
    // then runs on the main dispatcher.
    fun init(journeyId: String?, pJourneyType: String?, pJourneyIndex: Int = 0, context: Context) {
        if (pJourneyType == null) return
        journeyId ?: return
        viewModelScope.launch(coroutinesDispatcherProvider.io) {
            if (!shapeHasBeenRequested(pJourneyType)) {
                _mapLoading.postValue(true)
            }
            val response = journeyRepository.getCachedJourneyResponse(pJourneyType, journeyId)
            val journeys = gson.fromJson(response, JourneysReponse::class.java)
            journeyCategory = pJourneyType
            withContext(coroutinesDispatcherProvider.main) {
                setJourneysType(pJourneyType, journeys?.journeys)
                init(
                    journeys,
                    getJourneyTypeFromJourney(pJourneyType, journeys?.journeys?.getOrNull(pJourneyIndex)),
                    pJourneyIndex,
                    context
                )
            }
        }
    }

    // Converts a route tab name into an integer journey type. BIKE is refined by the journey's
    // path modes in priority order: free-floating check-in, then bike-sharing station, then
    // e-bike, else 3. For example, BIKE with a bike-sharing path and no free-floating path gives
    // 2. A null name gives 1, and a name that is not an Itinerary constant makes enumValueOf
    // throw.
    private fun getJourneyTypeFromJourney(pJourneyType: String?, journey: Journey?): Int {
        pJourneyType?.let {
            return when (enumValueOf<RouteTabs.Itinerary>(it)) {
                RouteTabs.Itinerary.WALK -> 12
                RouteTabs.Itinerary.BIKE -> {
                    when {
                        journey?.paths?.any { path -> path.mode == Modes.FREEFLOATINGVEHICLECHECKIN.mode } == true ->
                            18
                        journey?.paths?.any { path -> path.mode == Modes.BIKESHARINGSTATION.mode } == true ->
                            2
                        journey?.paths?.any { path -> path.mode == Modes.E_BIKE.mode } == true ->
                            23

                        else -> 3
                    }
                }
                RouteTabs.Itinerary.SCOOTER -> 17
                RouteTabs.Itinerary.CAR -> 10
                RouteTabs.Itinerary.RIDESHARING -> 9
                RouteTabs.Itinerary.VTC -> 20
                RouteTabs.Itinerary.RIDEHAILING -> 22
                else -> 1
            }
        }
        return 1
    }

    // Mutates each journey in place, so the parsed response keeps the computed types. Null
    // journeys are skipped.
    private fun setJourneysType(pJourneyType: String?, journeys: List<Journey?>?) {
        journeys?.forEach { journey ->
            journey?.journeyType =
                getJourneyTypeFromJourney(pJourneyType, journey)
        }
    }

    // Must run on the main thread because it sets LiveData values directly. When shared Contents
    // has no trip parameters, the factory is asked to build them from the selected journey's
    // endpoints. Without a response, journeys come from the ridesharing selection for ridesharing
    // types, or from the last trip for this type.
    private fun init(
        pJourneys: JourneysReponse? = null,
        pJourneyType: Int,
        pJourneyIndex: Int = 0,
        context: Context
    ) {
        Timber.d("init road map")
        modeLoadedCache = false
        journeyIndex.value = pJourneyIndex
        if (Contents.get().tripParameters == null) {
            val pPOIArrivalPlace = POI(pJourneys?.journeys?.get(pJourneyIndex)?.to)
            val pPOIDDeparturePlace = POI(pJourneys?.journeys?.get(pJourneyIndex)?.from)
            TripParameterFactory().buildTripParameterFroTo(pPOIDDeparturePlace, pPOIArrivalPlace, TripParameter.TripType.TRIP, context)
        }
        tripParameter = Contents.get().tripParameters
        if (pJourneys != null) {
            _journeys.value = pJourneys
        } else {
            if (JourneyType.RIDESHARING_JOURNEY.contains(pJourneyType)) {
                _journeys.value = Contents.get().rideSharingJourneySelected
            } else {
                _journeys.value = Contents.get().getLastTrip(pJourneyType, tripParameter!!)
            }
        }
        finishInit()
    }

    // Recreates one empty TripShapeV2 per journey, discarding any previously built shapes, then
    // displays the journey at the current index only if that index exists.
    internal fun finishInit() {
        val pShapes = mutableListOf<TripShapeV2>()
        val journeyCount =
            _journeys.value?.journeys?.size ?: 0
        for (i in 0 until journeyCount) {
            pShapes.add(TripShapeV2())
        }
        shapes.value = pShapes

        val currentJourneyIndex = journeyIndex.value ?: 0
        val currentJourney = _journeys.value?.journeys?.getOrNull(currentJourneyIndex)

        if (currentJourney != null) {
            prepareJourneyForDisplay()
        }
    }

    // Clears the screen state, including the favorite uuid, so isJourneyInFavorites and favorite
    // actions start fresh. It sets values directly and so must be called on the main thread.
    fun reset() {
        _journeys.value = null
        _currentJourney.value = null
        _currentTripShape.value = null
        favoriteOrRecentJourneyUuid = null
    }

    // True while a shape is fetched through requestShape. It is cleared at the end of that request
    // whether or not a shape arrived.
    private val _mapLoading = MutableLiveData<Boolean>()
    val mapLoading: LiveData<Boolean>
        get() = _mapLoading

    // One-shot view commands such as dialogs, messages, focusing a step and next-departure
    // screens. Posting lets the callers run from background coroutines and network callbacks.
    val mainFragmentCommands = SingleLiveEvent<MainFragmentCommand>()

    sealed class MainFragmentCommand {
        class FocusOnStep(val step: Step) : MainFragmentCommand()

        class ShowNextDeparturesFragment(
            val line: Line?,
            val departureStopAreaId: String?,
            val departureStopAreaName: String?,
            val departureStopAreaLat: Double?,
            val departureStopAreaLon: Double?,
            val toStopAreaId: String?,
            val toStopAreaName: String?
        ) : MainFragmentCommand()

        class ShowNextDeparturesFragmentWithStopPoint(
            val line: Line?,
            val stopPoint: StopPoint?,
            val direction: String?,
            val directionDisplay: String?
        ) : MainFragmentCommand()

        class ShowCreateJourneyProgressDialog(val text: String) : MainFragmentCommand()
        object DismissCreateJourneyProgressDialog : MainFragmentCommand()

        class ShowChangeStandProgressDialog(val text: String) : MainFragmentCommand()
        object DismissStandProgressDialog : MainFragmentCommand()

        class ShowJourneyLoadingError(val text: String) : MainFragmentCommand()

        class ShowMessage(val text: String) : MainFragmentCommand()
    }

    // One-shot navigation requests observed by the hosting fragment. Guiding, stand pickers,
    // search refresh and activity launches all go through it.
    val mainFragmentNavigationCommands = SingleLiveEvent<NavigationCommand>()

    sealed class NavigationCommand {
        class ReplaceWithMultimodalDetailFragment(val journeys: List<Journey>, val journey: Journey) : NavigationCommand()

        object NavigateToStandAlternativesPicker : NavigationCommand()

        object NavigateToBikeParkAlternativesPicker : NavigationCommand()

        object FinishAndRequestSearchRefresh : NavigationCommand()

        class NavigateToCreateAdScreen(val createAdScreenIntent: Intent) : NavigationCommand()

        class NavigateToWaitingRoomIntentAndFinish(val waitingRoomIntent: Intent) : NavigationCommand()

        class NavigateToGuidingRoadMapScreen : NavigationCommand()
    }

    // Timeline updates wrapped in Event so each scroll or real-time update is consumed once.
    val timelineCommands = MutableLiveData<Event<TimelineCommand>>()

    sealed class TimelineCommand {
        class ScrollToAdapterPos(val adapterPos: Int) : TimelineCommand()

        class UpdateStepWithRealTime(val step: Step, val journeySchedulesResponse: JourneySchedulesResponse?) : TimelineCommand()
    }

    // region RoadMapV2MapListener

    override fun selectPreviousJourney() {
        // Index 0 is a no-op. A multimodal or ridesharing-ad neighbour is not shown here: the
        // whole list is handed to the multimodal detail screen instead.
        val iJourneyIndex = journeyIndex.value ?: 0
        if (iJourneyIndex > 0) {
            val journey = _journeys.value?.journeys?.getOrNull(iJourneyIndex - 1)
            if (journey != null && (journey.isJourneyMultimodal || journey.isJourneyRideSharingAd)) {
                _journeys.value?.journeys.let {
                    mainFragmentNavigationCommands.postValue(NavigationCommand.ReplaceWithMultimodalDetailFragment(it!!, journey))
                }
            } else {
                selectJourneyAtIndex(iJourneyIndex - 1)
            }
        }
    }

    override fun selectNextJourney() {
        val iJourneyIndex = journeyIndex.value ?: 0
        // The upper bound comes from journeycount, a Long, rather than the list size. With
        // journeycount 3, indices 0 and 1 can move forward but 2 cannot.
        if (iJourneyIndex < (_journeys.value?.journeycount ?: 0L) - 1) {
            val journey = _journeys.value?.journeys?.getOrNull(iJourneyIndex + 1)
            if (journey != null && (journey.isJourneyMultimodal || journey.isJourneyRideSharingAd)) {
                mainFragmentNavigationCommands.postValue(
                    _journeys.value?.journeys?.let { NavigationCommand.ReplaceWithMultimodalDetailFragment(it, journey) }
                )
            } else {
                selectJourneyAtIndex(iJourneyIndex + 1)
            }
        }
    }

    // endregion

    // region RoadmapV2TimelineListener
    override fun seeStepOnMap(step: Step?) {
        // Steps without an origin cannot be focused on the map, so they are ignored.
        if (step?.from != null) {
            mainFragmentCommands.postValue(MainFragmentCommand.FocusOnStep(step))
        }
    }

    // Negative adapter positions, such as a not-found result, are ignored.
    override fun scrollTimelineToSeeAdapterPos(adapterPos: Int) {
        if (adapterPos >= 0) {
            timelineCommands.postValue(Event(TimelineCommand.ScrollToAdapterPos(adapterPos)))
        }
    }

    // The picker screen reads the step back from Contents, so it is stored before navigating.
    override fun pickBikeParkAlternatives(currentBikeStep: PrivateBikeStep) {
        Contents.get().privateBikeStep = currentBikeStep
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToBikeParkAlternativesPicker)
    }

    override fun pickStandAlternatives(currentStand: TimelineStandInterface) {
        Contents.get().stand = currentStand
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToStandAlternativesPicker)
    }

    // Only bike-sharing stations and parks are handled. Any other stand type is ignored.
    override fun changeStand(
        timelineStandInterface: TimelineStandInterface,
        newRoute: Boolean
    ) {
        when (timelineStandInterface) {
            is BikeSharingStation -> changeBikeStation(timelineStandInterface, newRoute)
            is Park<*> -> changePark(timelineStandInterface, newRoute)
        }
    }

    // Publishes the avoided line, using fixed fallback colour strings when the line has none. It
    // then records the line in tripParameter and writes it back to Contents, so the search refresh
    // requested next excludes it.
    override fun evictLine(line: Line) {
        _avoidLineLiveData.value = Event(
            AvoidLine(
                line.id,
                line.operatorid,
                line.sname,
                line.imageTimestamp,
                line.imageName,
                line.mode,
                line.coloururl ?: "000000",
                line.textcoloururl ?: "FFFFFF"
            )
        )
        tripParameter?.addEvictedLine(line)
        Contents.get().tripParameters = tripParameter
        mainFragmentNavigationCommands.postValue(NavigationCommand.FinishAndRequestSearchRefresh)
    }

    // Same flow as evictLine, but for a stop, without any colour data.
    override fun evictPoint(stop: Stop) {
        _avoidStopLiveData.value = Event(AvoidStop(stop.id, stop.name))
        tripParameter?.addEvictedPoint(stop)
        Contents.get().tripParameters = tripParameter
        mainFragmentNavigationCommands.postValue(NavigationCommand.FinishAndRequestSearchRefresh)
    }

    // Unlike line and stop eviction, this leaves tripParameter untouched and only emits the event
    // before asking for a search refresh.
    override fun avoidDisruption() {
        _avoidDisruptionLiveData.value = Event(Unit)
        mainFragmentNavigationCommands.postValue(NavigationCommand.FinishAndRequestSearchRefresh)
    }

    override fun showNextDepartures(
        line: Line?,
        departureStopAreaId: String?,
        departureStopAreaName: String?,
        departureStopAreaLat: Double?,
        departureStopAreaLon: Double?,
        toStopAreaId: String?,
        toStopAreaName: String?
    ) {
        mainFragmentCommands.postValue(
            MainFragmentCommand.ShowNextDeparturesFragment(
                line,
                departureStopAreaId,
                departureStopAreaName,
                departureStopAreaLat,
                departureStopAreaLon,
                toStopAreaId,
                toStopAreaName
            )
        )
    }

    override fun showNextDepartures(
        line: Line?,
        stopPoint: StopPoint?,
        direction: String?,
        directionDisplay: String?
    ) {
        mainFragmentCommands.postValue(
            MainFragmentCommand.ShowNextDeparturesFragmentWithStopPoint(line, stopPoint, direction, directionDisplay)
        )
    }

    // Returning to the search form only makes sense when the Route feature exists, so without it
    // the call does nothing.
    override fun editTrip() {
        if (hasFeature(context, Route)) {
            _popFragment.value = Event(Unit)
        }
    }

    // Shows a progress dialog, then asks the server to create a user journey from the current
    // journey id. On success the dialog is dismissed and the waiting-room intent is sent, with
    // extras only when a body came back; on a failure it is dismissed too and an error is shown.
    // Nothing is requested when Contents has no instantService.
    override fun createUserJourney() {
        val loadingMessage = context.getString(R.string.attempt_create_ride)
        mainFragmentCommands.postValue(MainFragmentCommand.ShowCreateJourneyProgressDialog(loadingMessage))
        val instantService: InstantService? = Contents.get().instantService
        instantService?.createUserJourneyFromSearch(CreateUserJourneyRequest(_currentJourney.value?.id))
            ?.enqueue(object : Callback<UserJourney?> {
                override fun onFailure(call: Call<UserJourney?>, t: Throwable) {
                    Timber.d(t)
                    mainFragmentCommands.postValue(MainFragmentCommand.DismissCreateJourneyProgressDialog)
                    Toast.makeText(context, R.string.error_exception, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<UserJourney?>,
                    responseRehydratation: Response<UserJourney?>
                ) {
                    if (responseRehydratation.isSuccessful) {
                        val userJourney = responseRehydratation.body()
                        mainFragmentCommands.postValue(MainFragmentCommand.DismissCreateJourneyProgressDialog)
                        val intent = Intent(context, WaitingRoomActivity::class.java)
                        if (userJourney != null) {
                            intent.putExtra("intent_ujid", userJourney.id)
                            intent.putExtra("intent_rstype", userJourney.ridesharingtype)
                            intent.putExtra("intent_is_dynamic", true)
                        }
                        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToWaitingRoomIntentAndFinish(intent))
                    } else if (responseRehydratation.code() == 403) {
                        mainFragmentCommands.postValue(MainFragmentCommand.DismissCreateJourneyProgressDialog)
                        if (responseRehydratation.errorBody() != null) {
                            responseRehydratation.errorBody()?.string()?.let {
                                val errorResponseRehydratation = gson.fromJson(it, ErrorResponse::class.java)
                                if (errorResponseRehydratation?.error == "USER_WITHOUT_COMMUNITY") {
                                    val toast = Toast.makeText(context, errorResponseRehydratation?.message ?: "", Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    } else {
                        mainFragmentCommands.postValue(MainFragmentCommand.DismissCreateJourneyProgressDialog)
                        Toast.makeText(context, R.string.error_exception, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    // Returns null without a current journey. Otherwise it returns a single item-selected tag
    // carrying the journey id.
    override fun getJourneyMetaData(): List<BaseTag>? {
        return _currentJourney.value?.let {
            listOf(
                BaseTag(Events.ITEM_SELECTED.value, it.id)
            )
        }
    }

    // The create-ad screen receives the current index and the journey type through extras, and its
    // activity class is resolved by name.
    override fun redirectToCreateAd() {
        val intent = Intent(context, getActivityWithName("com.calberio.ridesharing.legacy.ads.create.CreateAdActivity")).apply {
            putExtra("type", "NORMAL")
            putExtra("use_tp", true)
            putExtra("index_journey_choosen", journeyIndex.value)
            putExtra("args_journey_type", _currentJourney.value?.journeyType as Serializable?)
        }
        mainFragmentNavigationCommands.postValue(NavigationCommand.NavigateToCreateAdScreen(intent))
    }
    // endregion

    private fun selectJourneyAtIndex(index: Int) {
        journeyIndex.value = index
        prepareJourneyForDisplay()
    }

    // region stand edition
    private fun changePark(park: Park<*>, newRoute: Boolean = false) {
        val isParkandRide = park is ParkAndRide
        val loadingMessage = if (isParkandRide) {
            context.getString(R.string.change_pr)
        } else {
            context.getString(R.string.change_park)
        }
        val parkMode = if (isParkandRide) Modes.PARKANDRIDE else Modes.PARK
        if (newRoute) {
            refreshRouteWithPark(park.id)
        } else {
            showChangeStandProgressDialog(loadingMessage)
            with(
                JourneysParametersRequest.Builder()
                    .tripParameter(context, tripParameter)
                    .mode(parkMode)
                    .park(JourneyFromTo(park.id))
                    .build()
            ) {
                if (valid()) {
                    viewModelScope.launch(coroutinesDispatcherProvider.io) {
                        getChangeStandCallback(
                            Contents
                                .get()
                                .instantCoreService
                                .getJourneys(this@with)
                                .let { response ->
                                    if (!response.isSuccessful) {
                                        // An unsuccessful response becomes a parsed error. A
                                        // successful one with an empty body becomes an error built
                                        // from NoDataException and code 204.
                                        response.parseError()
                                    } else {
                                        response.body()?.let { Result.Success(it) }
                                            ?: Result.Error(NoDataException(), 204)
                                    }
                                }, context
                        )
                    }
                }
            }
        }
    }

    // Builds origin and destination Pois from the response, defaulting the type to ADDRESS and
    // prefixing the id with the type. For example, type STOP_AREA and id 42 give id
    // "STOP_AREA|42". The lat and lon of both ends must be present.
    private fun refreshRouteWithPark(parkId: String) {
        _journeys.value?.let { journey ->
            val fromType = journey.from.type ?: "ADDRESS"
            val toType = journey.to.type ?: "ADDRESS"
            _newRoute.value = Event(
                NewRouteParameter(
                    Poi(
                        journey.from.name.orEmpty(),
                        type = fromType,
                        latLng = LatLng(journey.from.lat!!, journey.from.lon!!),
                        id = "$fromType|${journey.from.id}"
                    ),
                    Poi(
                        journey.to.name.orEmpty(),
                        type = toType,
                        latLng = LatLng(journey.to.lat!!, journey.to.lon!!),
                        id = "$toType|${journey.to.id}"
                    ),
                    parkId
                )
            )
        }
    }

    // Runs on the io coroutine, so the handlers it reaches post their commands. An error is
    // reduced to a Throwable carrying only its message.
    private fun getChangeStandCallback(result: Result<JourneysReponse>, context: Context) {
        when (result) {
            is Result.Success -> onChangeJourneyStandSuccess(context, result.data)
            is Result.Error -> onChangeJourneyStandFailure(Throwable(result.exception.message))
        }
    }

    // Chooses which ends to pin from the stored selections. Changing the start to S1 with no end
    // stored sends only the departure. A later change of the end to E2 sends departure S1 and
    // arrival E2. Without trip parameters nothing happens, not even the dialog.
    private fun changeBikeStation(bikeSharingStation: BikeSharingStation, newRoute: Boolean = false) {
        tripParameter?.let { tripParameter ->
            val loadingMessage = context.getString(R.string.change_bikesharingstation)
            showChangeStandProgressDialog(loadingMessage)
            val isStart = bikeSharingStation.isBikeSharingStationStart
            val id = bikeSharingStation.id
            var departureFromTo: JourneyFromTo? = null
            var arrivalFromTo: JourneyFromTo? = null
            if (isStart && StringTools.isEmpty(idBikeEndSelected)) {
                departureFromTo = JourneyFromTo(id)
            } else if (isStart.not() && StringTools.isEmpty(idBikeStartSelected)) {
                arrivalFromTo = JourneyFromTo(id)
            } else {
                departureFromTo = JourneyFromTo(if (isStart) id else idBikeStartSelected)
                arrivalFromTo = JourneyFromTo(if (isStart) idBikeEndSelected else id)
            }
            with(
                JourneysParametersRequest.Builder()
                    .tripParameter(context, tripParameter)
                    .modes(Arrays.asList(Modes.BIKE, Modes.BIKESHARINGSTATION))
                    .bike(tripParameter.optionBikeSpeed.value!!, departureFromTo, arrivalFromTo)
                    .build()
            ) {
                if (valid()) {
                    viewModelScope.launch(coroutinesDispatcherProvider.io) {
                        val result = Contents
                            .get()
                            .instantCoreService
                            .getJourneys(this@with)
                            .let { response ->
                                if (!response.isSuccessful) {
                                    response.parseError()
                                } else {
                                    response.body()?.let { Result.Success(it) }
                                        ?: Result.Error(NoDataException(), 204)
                                }
                            }
                        // remember the selected station to keep it when the other one is changed
                        if (result is Result.Success) {
                            // The selection is remembered only after a successful recomputation,
                            // so a failed change keeps the previous pinned station.
                            if (isStart) idBikeStartSelected = id else idBikeEndSelected = id
                        }
                        getChangeStandCallback(result, context)
                    }
                }
            }
        }
    }

    // Recomputes the trip in private-bike mode, ending at the chosen bike park identified through
    // PlaceTools.
    fun changeBikePark(bikePark: BikePark, newRoute: Boolean = false) {
        val loadingMessage = context.getString(R.string.change_bike_park)
        showChangeStandProgressDialog(loadingMessage)
        with(
            JourneysParametersRequest.Builder()
                .tripParameter(context, tripParameter)
                .mode(Modes.PBIKE)
                .to(JourneyFromTo(PlaceTools.getIdPlaceForWS(bikePark)))
                .build()
        ) {
            if (valid()) {
                viewModelScope.launch(coroutinesDispatcherProvider.io) {
                    getChangeStandCallback(
                        Contents
                            .get()
                            .instantCoreService
                            .getJourneys(this@with)
                            .let { response ->
                                if (!response.isSuccessful) {
                                    response.parseError()
                                } else {
                                    response.body()?.let { Result.Success(it) }
                                        ?: Result.Error(NoDataException(), 204)
                                }
                            }, context
                    )
                }
            }
        }
    }

    // A valid response's first journey replaces the one at the current index and inherits its
    // journey type, or 2 if unknown. The list is copied so it can be edited, the shape is reset
    // and the journey is redisplayed. An invalid response shows the no-journey string when the
    // count is 0, else the server message. The dialog is dismissed either way.
    internal fun onChangeJourneyStandSuccess(context: Context, journeys: JourneysReponse) {
        if (journeys.isValid) {
            viewModelScope.launch(coroutinesDispatcherProvider.main) {
                val journey = journeys.journeys!![0]
                journey.journeyType =
                    _journeys.value?.journeys?.get(journeyIndex.value ?: 0)?.journeyType ?: 2
                val journeysList = _journeys.value?.journeys?.copyAsArrayList()
                journeysList?.set(journeyIndex.value ?: 0, journey)
                _journeys.value?.journeys = journeysList
                // reset current trip shape to be able to rebuild it
                _currentTripShape.value?.reset()
                prepareJourneyForDisplay()
            }
        } else {
            mainFragmentCommands.postValue(
                MainFragmentCommand.ShowMessage(
                    if (journeys.journeycount == 0L)
                        context.resources.getString(R.string.error_no_next_journey)
                    else
                        journeys.errormessagefr!!
                )
            )
        }
        dismissChangeStandProgressDialog()
    }

    // The failure is logged, a message is shown only when the error has one, and the progress
    // dialog is always dismissed.
    internal fun onChangeJourneyStandFailure(error: Throwable) {
        Timber.w(error)
        if (error.message != null) {
            mainFragmentCommands.postValue(MainFragmentCommand.ShowMessage(error.message!!))
        }
        dismissChangeStandProgressDialog()
    }

    private fun showChangeStandProgressDialog(text: String) {
        mainFragmentCommands.postValue(MainFragmentCommand.ShowChangeStandProgressDialog(text))
    }

    private fun dismissChangeStandProgressDialog() {
        mainFragmentCommands.postValue(MainFragmentCommand.DismissStandProgressDialog)
    }
    // endregion

    private fun prepareJourneyForDisplay() {
        journeyStatus = JourneyStatus.INITIALIZING

        Timber.d("prepareJourneyForDisplay journeyIndex.value " + journeyIndex.value)

        // A fresh wheelchair option is created on every display, replacing any previous one in
        // tripParameter.
        tripParameter?.optionWheelchairBoarding = TripParameterOptionWheelchairBoarding(context)

        viewModelScope.launch(coroutinesDispatcherProvider.main) {
            val journey = (_journeys.value?.journeys?.getOrNull(journeyIndex.value ?: 0))
            // Steps are built only once per journey object and kept on it, so revisiting an index
            // reuses them.
            if (journey?.steps == null) journey?.buildStepsV2(
                context,
                tripParameter,
                modeLoadedCache
            )
            if (journey != null && journey.steps?.isNotEmpty() == true) {
                refreshPreviousNextButtonsStates()
                // The status must be INITIALIZED before startRefreshSchedules, which checks it and
                // otherwise does nothing.
                journeyStatus = JourneyStatus.INITIALIZED
                startRefreshSchedules()

                _currentJourney.postValue(journey)

                // When the shape is computed locally, the journey's shape slot is built from its
                // steps once and then republished. Otherwise the shape is fetched by journey id
                // and category.
                if (shapeHasBeenRequested(journeyCategory)) {
                    val tripShape = shapes.value?.get(journeyIndex.value ?: 0)

                    if (tripShape?.shapeLoadedFromJourney() == false) {
                        tripShape.buildShape(
                            context,
                            journey.steps,
                            buildTransitPolyline = true,
                            buildShapePathForVehicleJourney = true,
                            brands = network.network.brands,
                            coroutineScope = viewModelScope
                        )
                    }

                    _currentTripShape.postValue(tripShape)
                } else {
                    requestShape(journey.id, journeyCategory, journey.steps)
                }
            } else {
                Timber.w(Exception("steps are null for this journey $journey"))

                mainFragmentCommands.postValue(
                    MainFragmentCommand.ShowJourneyLoadingError(
                        context.getString(R.string.error_exception)
                    )
                )

                journeyStatus = JourneyStatus.UNINITIALIZED
            }
        }
    }

    // Previous is enabled for any index above 0. Next is enabled below journeycount minus 1, and
    // is false when no response is loaded.
    private fun refreshPreviousNextButtonsStates() {
        enablePreviousJourneyButton.postValue((journeyIndex.value ?: 0) > 0)
        enableNextJourneyButton.postValue(
            _journeys.value != null && (journeyIndex.value ?: 0) < (_journeys.value?.journeycount ?: 0L) - 1
        )
    }

    // Loads the cached polyline on io, then applies it on main to the current index's shape, or to
    // a new one when the slot is missing. A failure while adding the polylines removes whatever
    // was partly drawn. The loading flag clears in every case.
    private fun requestShape(journeyId: String?, journeyType: String?, steps: List<Step>?) {
        viewModelScope.launch(coroutinesDispatcherProvider.io) {
            val shapeResponse = journeyRepository.getCachedShapePolyline(journeyType, journeyId)
            withContext(coroutinesDispatcherProvider.main) {
                val cachedTripShape =
                    shapes.value?.getOrNull(journeyIndex.value ?: 0) ?: TripShapeV2()
                shapeResponse?.shape?.feature?.let { feature ->
                    try {
                        cachedTripShape.addShapeToTripsPolylineObjects(feature, steps, network.network.brands)
                        // Notify the view once the shape is loaded
                        _currentTripShape.value = cachedTripShape
                    } catch (e: Exception) {
                        cachedTripShape.removePolylinesAndMarkers()
                        Timber.w(e)
                    }
                }
                _mapLoading.value = false
            }
        }
    }

    // TODO use Flow instead of Handler for beautiful code
    private fun requestScheduleRepeating(newCurrentJourney: Journey) {
        // The first repeated request runs 30 seconds after the call. Each run reschedules itself
        // before requesting, so polling continues until the handler's callbacks are removed.
        handler = Handler(Looper.getMainLooper())
        runnable = object : Runnable {
            override fun run() {
                handler?.postDelayed(this, (30 * 1000).toLong())
                requestSchedules(newCurrentJourney)
            }
        }
        handler?.postDelayed(runnable!!, (30 * 1000).toLong())
    }

    // Removes every pending callback and drops the handler, ending the polling loop.
    fun stopRefreshSchedules() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    // Only an initialized journey with steps is polled. Any previous loop is stopped first, then
    // schedules are requested immediately and every 30 seconds after.
    fun startRefreshSchedules() {
        if (journeyStatus == JourneyStatus.INITIALIZED) {
            stopRefreshSchedules()
            (_journeys.value?.journeys?.getOrNull(journeyIndex.value ?: 0))?.let { newCurrentJourney ->
                if (newCurrentJourney.steps?.isNotEmpty() == true) {
                    requestSchedules(newCurrentJourney)
                    requestScheduleRepeating(newCurrentJourney)
                }
            }
        }
    }

    fun updateAlertVisibility(state: Boolean) {
        visibleAlertDisruption.set(state)
    }

    // Hides the alert before emitting the click event.
    fun onAlertDisruptionClicked() {
        updateAlertVisibility(false)
        _alertDisruptionClicked.value = Event(Unit)
    }

    // Produces a mutable copy, so replacing one journey never writes into the list held by the
    // response.
    private fun List<Journey>.copyAsArrayList(): ArrayList<Journey> {
        val list = arrayListOf<Journey>()
        forEach {
            list.add(it)
        }
        return list
    }

    // True when shapes are computed in the app: either the compute-shapes resource flag is on, or
    // the category maps to a type other than 1. A null category maps to 1, so only the flag
    // decides.
    private fun shapeHasBeenRequested(journeyType: String?): Boolean {
        val isTransport = getJourneyTypeFromJourney(journeyType, _currentJourney.value) == 1
        return context.resources.getBoolean(com.calberio.repository.journey.R.bool.route_search_option_compute_shapes) || !isTransport
    }

    // Removes the pending polling runnable and drops the handler so no schedule request runs after
    // the view model is gone.
    override fun onCleared() {
        super.onCleared()
        runnable?.let {
            handler?.removeCallbacks(it)
        }
        handler = null
    }

    // Lifecycle of the displayed journey, read only by startRefreshSchedules.
    enum class JourneyStatus {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    // Assumes steps and paths share indices: the step at index i uses paths[i] for the schedule
    // key, with missing fields sent as empty strings. Each public transport step gets its own
    // coroutine. Only successful results reach the timeline, as an update pairing the step with
    // its schedules, and failures are dropped.
    private fun requestSchedules(journey: Journey) {
        journey.steps?.mapIndexed { index, step ->
            if (Modes.isPT(step.mode.mode)) {
                val path = journey.paths!![index]
                viewModelScope.launch {
                    journeyRepository.journeyDepartures.get(
                        JourneyScheduleKey(
                            path.start.stopareaid,
                            path.start.id,
                            path.end.stopareaid,
                            path.end.id,
                            path.vehiclejourney?.direction ?: "",
                            path.vehiclejourney?.line?.id ?: "",
                            path.vehiclejourney?.id ?: "",
                            path.vehiclejourney?.destinationdisplay ?: "",
                            DateTools.formatDateIso8601(path.departureDate),
                            path.vehiclejourney?.destinationId ?: "",
                            path.vehiclejourney?.vehicleNumber ?: ""
                        )
                    ).apply {
                        if (this is Result.Success) {
                            val realTime = data
                            withContext(coroutinesDispatcherProvider.main) {
                                timelineCommands.value = Event(TimelineCommand.UpdateStepWithRealTime(step, realTime))
                            }
                        }
                    }
                }
            }
        }
    }
}
