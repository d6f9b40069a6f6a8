/*
 * Drives a step-by-step guidance screen for one journey. init loads the guided journey from the
 * use case, builds its guiding steps, subscribes to the guiding manager's geofence transitions,
 * picks the current step and starts a 30-second schedule refresh loop. Geofence transitions go
 * through a forever observer that writes per-stop statuses onto the step objects and moves the
 * current step index, which the UI reads through LiveData. Other entry points handle map position
 * tracking, building display, ending-step speech and starting a new journey from the user's
 * position to the journey's destination. init must run first, since several members check that the
 * journey LiveData has been set.
 */
package com.`is`.android.views.guiding

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.dropbox.android.external.store4.get
import com.google.android.gms.location.Geofence
import com.calberio.core.R
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result.Success
import com.calberio.features.Search
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.JourneyScheduleKey
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BIEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.sdktagmanager.tags.ISTag
import com.calberio.sdktagmanager.tags.IntegerTag
import com.`is`.android.helper.TTSHelper
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.guiding.geofencing.GuidingGeofencingHelper
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.geofencing.GuidingService
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.getAllStopsCounts
import com.`is`.android.views.guiding.model.guidingSteps
import com.`is`.android.views.guiding.usecase.GetGuidingUseCase

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds guidance state for one journey. Most state is exposed as read-only LiveData backed by
 * private mutable holders that only this class writes.
 */
class GuidingViewModel(
    private val context: Context,
    val appNetworkManager: AppNetworkManager,
    val sdkTagManager: SDKTagManager,
    private val guidingManager: GuidingManager,
    private val ttsHelper: TTSHelper,
    private val getGuiding: GetGuidingUseCase,
    private val locationClient: FusedLocationClient,
    private val journeyRepository: JourneyRepository
) : ViewModel() {
    /**
     * Exposes the same holder that init fills, so it stays empty until init finds a journey.
     */
    val guidingRoadMapArgs: LiveData<GuidingJourney>
        get() {
            return guidingJourneyLiveData
        }

    /**
     * Pairs a journey step with the schedules fetched for it. requestSchedules emits it through
     * updateStepWithRealTimeEvent.
     */
    data class UpdateStepWithRealTime(val step: Step, val journeySchedulesResponse: JourneySchedulesResponse?)
    /**
     * Journey returned by getGuiding in init. Tracking and onNewJourney read it, and it stays null
     * if init found nothing.
     */
    private var guiding: GuidingJourney? = null
    /**
     * True when the guiding manager already holds geofences for a journey with the same id. In
     * that case init skips registering geofences and starting the service again.
     */
    private var guidingManagerAlreadyInit = false

    /**
     * Handle of the repeating schedule loop, kept so stopRefreshSchedules can cancel it.
     */
    private var requestSchedule: Job? = null

    private var guidingJourneyLiveData = MutableLiveData<GuidingJourney>()
    private val _positionTrackingEnabled = MutableLiveData<Boolean>()
    val positionTrackingEnabled: LiveData<Boolean> = _positionTrackingEnabled

    private val _currentStepIndex = MutableLiveData<Int>()
    val currentStepIndex: LiveData<Int> = _currentStepIndex

    private val _currentStep = MutableLiveData<GuidingStep>()
    val currentStep = _currentStep

    private val _journeySteps = MutableLiveData<List<GuidingStep>>()
    val journeySteps: LiveData<List<GuidingStep>> = _journeySteps

    private var _currentCardHeightVisible = MutableLiveData<Int>()
    val currentCardHeightVisible: LiveData<Int> = _currentCardHeightVisible

    val alertStepEnding = guidingManager.getNotifyUserStepCloseToFinish()
    /**
     * init posts a GeofenceException here when geofencing applies but the permission check fails.
     */
    val notifyGeofenceException = guidingManager.getNotifyGeofenceException()
    /**
     * Receives a fresh journey from getGuiding whenever a geofence transition changes a stop
     * status. The statuses are changed in place on the step objects, and this event tells the
     * adapter to redraw.
     */
    val updateStepsAdapter = SingleLiveEvent<GuidingJourney>()

    /**
     * Becomes true once init has found a journey. It guards onMainScreenResumed, onStopGuiding and
     * onCleared.
     */
    private val isInit: Boolean
        get() = guidingJourneyLiveData.value != null

    val geofencesStops: List<Stop>
        get() = guidingManager.getGeofencesStops()

    val isCurrentShapeBuilt: Boolean
        get() = guidingJourneyLiveData.value?.tripShapes?.shapeLoadedFromJourney() == true

    var devOptionHighlightGeofences = MutableLiveData<Boolean>()

    private val _launchNewJourney = MutableLiveData<Event<Pair<Poi, Poi>>>()
    private val _errorNewJourney = MutableLiveData<Event<Unit>>()

    val launchNewJourney: LiveData<Event<Pair<Poi, Poi>>> = _launchNewJourney
    val errorNewJourney: LiveData<Event<Unit>> = _errorNewJourney

    /**
     * Last non-empty tag list built by trackNewJourney, kept for restarts when the repository
     * returns no tags.
     */
    private var currentTags: List<ISTag<*>> = emptyList()

    val updateStepWithRealTimeEvent = MutableLiveData<Event<UpdateStepWithRealTime>>()

    private var _isBuildingEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val _animateMapTilt: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val animateMapTilt: LiveData<Event<Boolean>> = _animateMapTilt

    /**
     * Returns without doing anything if the use case has no journey. Steps must be set before
     * selectCurrentStepIndex, because that method looks the index up in _journeySteps. The index
     * comes from the manager's last transition, so a reopened screen with a last transition at
     * step 3 shows step 3; with no transition it shows step 0.
     */
    fun init() {
        val journey = getGuiding() ?: return

        guiding = journey

        guidingJourneyLiveData.value = journey

        _journeySteps.value = journey.journey.guidingSteps

        observeGeofence()

        selectCurrentStepIndex(guidingManager.getLastGeofenceTransition().value?.stepIndex ?: 0)

        requestScheduleRepeating(journey.journey)

        guidingManagerAlreadyInit = guidingManager.hasGeofences() && guidingManager.getGuidingJourney().journey.id == journey.journey.id
        if (!guidingManagerAlreadyInit) {
            guidingManager.init(context, journey, ttsHelper, isGeofencingEnabled)
            // The foreground service and start tracking run only when permissions are granted.
            // Without them, an exception is reported only if isGeofencingEnabled is true.
            if (GuidingGeofencingHelper.checkPermissions(context)) {
                GuidingService.startServiceInForeground(context)
                trackJourneyStart()
            } else {
                if (isGeofencingEnabled) {
                    notifyGeofenceException.postValue(GuidingManager.GeofenceException(false, null))
                }
            }
        }
        restoreBuildingEnabled()
    }

    /**
     * Sends START_JOURNEY tagged with the results id and the journey id. If the results id is null
     * it logs a warning instead, and if the journey id is null it does nothing.
     */
    private fun trackJourneyStart() {
        guiding?.journey?.id
            ?.let {
                guiding?.resultsId?.let { resultsId ->
                    sdkTagManager.track(BIEvents.START_JOURNEY.value) {
                        setTags(
                            listOf(
                                BaseTag(Events.ITEM_LIST_ID.value, resultsId),
                                BaseTag(Events.ITEM_SELECTED.value, it)
                            )
                        )
                        bi { }
                    }
                } ?: Timber.w(Exception("Failed to send track tags"), "journeys id is null")
            }
    }

    fun onMainScreenResumed() {
        if (isInit) {
            guidingManager.removeEndingStepNotif()
        }
    }

    fun onStopGuiding() {
        if (isInit) {
            GuidingService.stopService(context)
        }
    }

    /**
     * Indexes outside the step list, such as -1 or the list size, are ignored through getOrNull.
     * So decrementing on the first step or incrementing on the last leaves the state unchanged.
     * Selecting any step turns position tracking off. Values are posted, so observers receive them
     * on a later main-thread pass.
     */
    fun selectCurrentStepIndex(stepIndex: Int) {
        _journeySteps.value?.getOrNull(stepIndex)?.let {
            _currentStepIndex.postValue(stepIndex)
            _currentStep.postValue(it)
            _positionTrackingEnabled.postValue(false)
        }
    }

    /**
     * Reads currentStepIndex.value, which can still hold the previous index if a new one was
     * posted and not yet applied.
     */
    fun incrementStepIndex() {
        currentStepIndex.value?.let { selectCurrentStepIndex(it + 1) }
    }

    fun decrementStepIndex() {
        currentStepIndex.value?.let { selectCurrentStepIndex(it - 1) }
    }

    /**
     * With null, it writes the current value back so observers get it again. It does nothing if no
     * height was ever set.
     */
    fun setCurrentCardHeightVisible(cardHeightVisible: Int? = null) {
        if (cardHeightVisible != null) {
            _currentCardHeightVisible.value = cardHeightVisible
        } else {
            currentCardHeightVisible.value?.let { _currentCardHeightVisible.value = it }
        }
    }

    // Single instance so that it can be removed again in onCleared
    private val geofenceTransitionObserver = getGeofenceTransitionForeverObserver()

    private fun observeGeofence() {
        guidingManager.getLastGeofenceTransition().observeForever(geofenceTransitionObserver)
    }

    /**
     * Walks steps 0 through the transition's step and marks each public transport stop. Example:
     * stepIndex 2, stopIndexInStep 5 and step offset 3 give local index 2. Stops 0 and 1 of that
     * step get EXIT (or -1 in a departure step), stop 2 gets the transition type, and every stop
     * of earlier transport steps is marked up to its last index.
     */
    private fun getGeofenceTransitionForeverObserver() = Observer<GuidingManager.GeofenceTransition> { stepTransition ->
        stepTransition?.let { transition ->
            val geofenceTransitionType = when {
                transition.geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER -> Geofence.GEOFENCE_TRANSITION_ENTER
                transition.geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_EXIT -> Geofence.GEOFENCE_TRANSITION_EXIT
                else -> -1
            }
            var shouldRefreshAdapter = false
            val stepIndexInParam = transition.stepIndex

            val stepIndexOfGeofencedStop = transition.stepIndex

            var isLastStop = false
            var isDepartureStep = false

            if (stepIndexInParam != -1 && guidingJourneyLiveData.value != null && stepIndexOfGeofencedStop >= 0) {
                for (stepIndex in 0..stepIndexOfGeofencedStop) {
                    val step = _journeySteps.value?.getOrNull(stepIndex)
                    when (step) {
                        is GuidingStep.PublicTransport -> {

                            val ptStops = step.steps
                            // Subtracting the step's offset turns the transition's stop index into
                            // an index into this step's own stop list.
                            val stopIndexInStep = transition.stopIndexInStep - step.offset

                            isDepartureStep = step is GuidingStep.PublicTransport.Departure

                            val endIndex = if (transition.stepIndex == stepIndex) {
                                // The last-stop test uses the raw transition stop index against
                                // the step's total stop count. For example, with 8 stops, index 7
                                // is the last.
                                isLastStop = transition.stopIndexInStep == step.getAllStopsCounts() - 1
                                // The min keeps the loop inside ptStops. A negative local index
                                // gives an empty range, so no stops are touched.
                                min(ptStops.size - 1, stopIndexInStep)
                            } else ptStops.lastIndex

                            val startIndex = 0
                            for (i in startIndex..endIndex) {
                                val stopStatus = when {
                                    (transition.stepIndex == stepIndex && stopIndexInStep == i) && geofenceTransitionType != -1 -> geofenceTransitionType
                                    isDepartureStep -> -1
                                    else -> Geofence.GEOFENCE_TRANSITION_EXIT
                                }
                                val stop = ptStops[i]
                                // Only real status changes ask for an adapter refresh, so repeated
                                // identical transitions cause no redraw.
                                if (stopStatus != stop.guidingRoadMapStatus) {
                                    stop.guidingRoadMapStatus = stopStatus
                                    shouldRefreshAdapter = true
                                }
                            }
                        }
                        is GuidingStep.VehicleParking.BikeSharingStation -> {
                            // A bike sharing station takes the transition type whatever its
                            // position in the walk. Entering selects the transition's step.
                            // Leaving a station whose accessType is "FROM" advances one step.
                            if (geofenceTransitionType != step.guidingRoadMapStatus) {
                                step.guidingRoadMapStatus = geofenceTransitionType
                                shouldRefreshAdapter = true
                                if (transition.geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                                    selectCurrentStepIndex(transition.stepIndex)
                                } else {
                                    // End of step
                                    if (step.accessType == "FROM") {
                                        incrementStepIndex()
                                    }
                                }
                            }
                        }

                        is GuidingStep.BasicStep,
                        is GuidingStep.BikePark,
                        is GuidingStep.CarRental,
                        is GuidingStep.ExtendedInfo.Bike.PrivateBike,
                        is GuidingStep.ExtendedInfo.Bike.SharedBike,
                        is GuidingStep.ExtendedInfo.Car,
                        is GuidingStep.FreeFloatingStep,
                        is GuidingStep.TOD.Arrival,
                        is GuidingStep.TOD.Departure,
                        is GuidingStep.VehicleParking.FreeFloatingVehicleInfo,
                        is GuidingStep.VehicleParking.Park.ParkAndRide,
                        is GuidingStep.VehicleParking.Park.Parking,
                        is GuidingStep.Via,
                        is GuidingStep.Waiting,
                        is GuidingStep.Walk,
                        is GuidingStep.ViaDirection,
                        null -> {
                            // Nothing to update for the other steps
                        }
                    }
                }
            }
            if (shouldRefreshAdapter) {
                updateStepsAdapter.postValue(getGuiding())
            }
            // Runs after the stop walk. Because the selections are posted, the later post from the
            // check below wins when both happen.
            if (transition.stepIndex != currentStepIndex.value) selectCurrentStepIndex(transition.stepIndex)

            // Entering the last stop of a step, or leaving a departure step, moves guidance to the
            // following step. If none exists, getOrNull makes it a no-op.
            if (isLastStop && geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
                isDepartureStep && geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_EXIT
            ) {
                selectCurrentStepIndex(transition.stepIndex + 1)
            }
        }
    }

    /**
     * The observer was added with observeForever. Without removal here, the manager's LiveData
     * would keep referencing this view model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (isInit && guidingManager.getLastGeofenceTransition().hasObservers()) {
            guidingManager.getLastGeofenceTransition().removeObserver(geofenceTransitionObserver)
        }
    }

    /**
     * True only for journeyType 1 with at least one path whose mode is not walk. It calls
     * getGuiding on every read.
     */
    val isGeofencingEnabled: Boolean
        get() = getGuiding()?.journey?.takeIf { it.journeyType == 1 }?.paths?.any { it.mode != Modes.WALK.mode } ?: false

    /**
     * A null value counts as false, so the first click turns tracking on.
     */
    fun onClickCenter() {
        val newTrackingEnabled = _positionTrackingEnabled.value ?: false
        _positionTrackingEnabled.postValue(!newTrackingEnabled)
    }

    fun onMapMoveByUser() {
        _positionTrackingEnabled.postValue(false)
    }

    fun notifyStepEndingTTS() {
        ttsHelper.readString(context.getString(R.string.guiding_ending_step_notif_text))
    }

    /**
     * Clears the manager and tracks the restart first. The origin is the last known position if
     * one is available, otherwise the result of Search.getPoi cast to Poi. The destination is
     * copied from the guided journey's end point. Any exception inside runCatching, such as a
     * missing journey or a failed cast, posts errorNewJourney instead of a launch event.
     */
    fun onNewJourney(activity: Activity) {
        viewModelScope.launch {
            guidingManager.clear()

            trackNewJourney()
            runCatching {
                val myPosition = locationClient.getFastLastPositionInBounds()?.let {
                    Poi(
                        context.getString(R.string.mypos),
                        type = "MY_POSITION",
                        latLng = it
                    )
                } // We try to use the last position, or query it else

                val from = myPosition ?: Search.getPoi(activity, Search.SearchMode.ORIGIN, null) as Poi

                val to = with(guiding!!.journey.to!!) {
                    Poi(name, city, postCode, latLng = com.calberio.maps.model.LatLng(lat, lon), type = type, modesEnum = modesEnum)
                }

                _launchNewJourney.postValue(Event(from to to))
            }.onFailure {
                _errorNewJourney.postValue(Event(Unit))
            }
        }
    }

    /**
     * Returns early when there is no journey type. Repository tags get the current step's mode and
     * its 1-based number, so index 2 is sent as 3. The result is cached in currentTags. The same
     * cached list is sent as Mixpanel extras and as Batch tags.
     */
    private fun trackNewJourney() {
        val journeyType = guiding?.journeyType ?: return
        val journeyId = guiding?.journey?.id!!

        val journeyTrackTags: MutableList<ISTag<*>> = journeyRepository.getMixpanelJourneyTags(journeyType, journeyId).toMutableList()

        if (journeyTrackTags.isNotEmpty()) {
            // Update tags list
            currentStepMode?.let {
                journeyTrackTags.add(
                    BaseTag(
                        Events.RESTART_JOURNEY_FROM_MODE.value,
                        it
                    )
                )
            }
            journeyTrackTags.add(IntegerTag(Events.RESTART_JOURNEY_FROM_TIME.value, currentStepNumber))
            currentTags = journeyTrackTags
        } else {
            journeyTrackTags.addAll(currentTags)
        }
        sdkTagManager.track(Events.RESTART_JOURNEY.value) {
            mixpanel { setExtras(currentTags) }
            batch { setTags(currentTags) }
        }
    }

    private val currentStepMode: String?
        get() = currentStep.value?.step?.mode?.mode

    /**
     * 1-based step number that falls back to 1 before any step is selected.
     */
    private val currentStepNumber: Int
        get() = currentStepIndex.value?.plus(1) ?: 1

    /**
     * Flips the flag, updates the screen and stores the new value in the guiding manager.
     */
    fun toggleBuildingEnabled(animate: Boolean) {
        val enabled = _isBuildingEnabled.value.not()
        setBuildingEnabled(enabled, animate)
        guidingManager.setIsBuildingEnabled(enabled)
    }

    /**
     * Every read creates a new LiveData from the state flow, so callers should read it once and
     * keep that instance.
     */
    val isBuildingEnabled: LiveData<Boolean> get() = _isBuildingEnabled.asLiveData()

    private fun setBuildingEnabled(enabled: Boolean, animate: Boolean) {
        _isBuildingEnabled.value = enabled
        // The tilt event carries the value just set, so the map knows which direction to animate.
        if (animate) _animateMapTilt.postValue(Event(_isBuildingEnabled.value))
    }

    private fun restoreBuildingEnabled() {
        // Restore the saved buildings state only if the guiding manager was already initialised
        if (!guidingManagerAlreadyInit) return
        // Waits one second on the IO dispatcher, then applies the manager's saved state with
        // animation.
        viewModelScope.launch(Dispatchers.IO) {
            delay(1000L)
            setBuildingEnabled(guidingManager.isBuildingEnabled(), true)
        }
    }

    /**
     * Fetches immediately, then every 30 seconds until the job or viewModelScope is cancelled.
     * Each round launches its own child coroutines, so a slow request can overlap the next round.
     */
    private fun requestScheduleRepeating(newCurrentJourney: Journey) {
        requestSchedule = viewModelScope.launch {
            while (isActive) {
                requestSchedules(newCurrentJourney)
                delay(30000L)
            }
        }
    }

    fun stopRefreshSchedules() {
        requestSchedule?.cancel()
    }

    /**
     * Each public transport step is matched to the path at the same index, so steps and paths must
     * line up. Missing vehicle-journey fields become empty strings in the key. Only Success
     * results are emitted, on the main dispatcher because the LiveData value is set directly.
     * Other results are dropped without notice.
     */
    private fun requestSchedules(journey: Journey) {
        journey.steps?.forEachIndexed { index, step ->
            if (Modes.isPT(step.mode.mode)) {
                val path = journey.paths[index]
                viewModelScope.launch {
                    val schedules = journeyRepository.journeyDepartures.get(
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
                    )
                    if (schedules is Success) {
                        withContext(Dispatchers.Main) {
                            updateStepWithRealTimeEvent.value = Event(UpdateStepWithRealTime(step, schedules.data))
                        }
                    }
                }
            }
        }
    }
}
