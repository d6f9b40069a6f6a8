/*
 * Runs the turn-by-turn part of a bike (or kick scooter) guidance beside the step-by-step one. For
 * the guided journey it asks the bike router for the itinerary the planner gave (its ride traced,
 * its instructions counted, the rider's profile from the trip preferences), starts the navigation
 * on it and feeds it the device's positions. It publishes the navigation's status with the journey,
 * the itinerary's points for the map and the rider's progress. A guidance already running for the
 * same departure and arrival is taken up again instead. Leaving the screen hands the navigation
 * to the foreground guiding service; coming back takes it back.
 */
package com.`is`.android.views.guiding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.journey.Profile
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.`is`.android.components.view.ParcelableArrayListLatLng
import com.`is`.android.nornetor.DEEP_LINK_JOURNEY_ARGS
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.data.itinerary.model.ItineraryParams
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import com.`is`.android.nornetor.domain.BikeNavigationProgress
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.NavigationLifecycleListener
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import com.`is`.android.nornetor.domain.NavigationProgressListener
import com.`is`.android.tools.MapTools
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.NavigationStatus
import com.`is`.android.views.guiding.model.getFromToPairs
import com.`is`.android.views.guiding.model.guidingSteps
import com.`is`.android.views.guiding.model.nornetorBikeType
import com.`is`.android.views.guiding.model.nornetorInstructions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

class BikeGuidingViewModel internal constructor(
    application: Application,
    private val bikeNavigationManagerWrapper: NavigationManagerWrapper,
    private val bikeGuidingSearchItineraryUseCase: BikeGuidingSearchItineraryUseCase,
    private val itineraryRepository: ItineraryRepository,
    private val locationClient: FusedLocationClient,
    private val tripPreferences: TripPreferences,
) : AndroidViewModel(application), KoinComponent {

    private val _guidingStatus = MutableLiveData<Pair<NavigationStatus?, GuidingJourney?>>()
    val guidingStatus: LiveData<Pair<NavigationStatus?, GuidingJourney?>> = _guidingStatus

    private val _itineraryPoints = MutableLiveData<List<ParcelableArrayListLatLng>>()
    val itineraryPoints: LiveData<List<ParcelableArrayListLatLng>> = _itineraryPoints

    private val _bikeNavigationProgress = MutableLiveData<BikeNavigationProgress?>()
    val bikeNavigationProgress: LiveData<BikeNavigationProgress?> = _bikeNavigationProgress

    private var journey: GuidingJourney? = null
    private var locationUpdates: Job? = null
    private var listening = false

    private val lifecycleListener = object : NavigationLifecycleListener {
        override fun onNavigationStarted(itineraryId: String) = publish(NavigationStatus.IN_PROGRESS)
        override fun onNavigationReachedWaypoint(waypoint: String) = publish(NavigationStatus.IN_PROGRESS)
        override fun onNavigationReachedDestination(itineraryId: String) {
            publish(NavigationStatus.ARRIVED)
            stopLocationUpdates()
        }
        override fun onNavigationPaused() = Unit
        override fun onNavigationResumed() = publish(NavigationStatus.IN_PROGRESS)
        override fun onNavigationStopped() {
            publish(NavigationStatus.STOPPED)
            stopLocationUpdates()
        }
    }

    private val progressListener = object : NavigationProgressListener {
        override fun onNavigationProgressChanged(progress: BikeNavigationProgress) {
            _bikeNavigationProgress.postValue(progress)
            if (_guidingStatus.value?.first == NavigationStatus.OFF_TRACK) publish(NavigationStatus.IN_PROGRESS)
        }

        override fun onNavigationOffTrack() = publish(NavigationStatus.OFF_TRACK)
    }

    private fun publish(status: NavigationStatus) {
        _guidingStatus.postValue(status to journey)
    }

    fun loadBikeGuidanceItinerary(guidingJourney: GuidingJourney) {
        journey = guidingJourney
        listen()
        val (departure, arrival) = guidingJourney.journey.getFromToPairs()
        if (bikeNavigationManagerWrapper.isInProgress(departure, arrival)) {
            onItineraryReady()
            publish(NavigationStatus.IN_PROGRESS)
            return
        }
        publish(NavigationStatus.LOADING)
        viewModelScope.launch {
            // The ride's own shape, else the roadmap's shape of the journey's bike path
            val ride = guidingJourney.journey.guidingSteps.firstOrNull { it is GuidingStep.ExtendedInfo.Bike }
            val bikePath = guidingJourney.journey.paths.indexOfFirst { Modes.fromEnumNullable(it.mode) in BIKE_MODES }
            val shape = ride?.routeProjection?.takeIf { it.isNotEmpty() }
                ?: listOfNotNull(guidingJourney.tripShapes?.polylines?.getOrNull(bikePath))
            val params = ItineraryParams(
                departure = departure,
                arrival = arrival,
                trace = shape.flatMap { MapTools.decode(it) }.map { it.latitude to it.longitude },
                bikeType = guidingJourney.journey.nornetorBikeType(),
                profile = runCatching { tripPreferences.tripPlanner.first()?.bikeProfile }.getOrNull() ?: Profile.NORMAL,
            )
            val id = bikeGuidingSearchItineraryUseCase(params, CRITERIA, guidingJourney.journey.nornetorInstructions().size)
            if (id.isNullOrEmpty()) {
                publish(NavigationStatus.ERROR)
                return@launch
            }
            val deepLink = runCatching { getKoin().get<NavigationDeepLink>(named(DEEP_LINK_JOURNEY_ARGS)) }.getOrNull() ?: NavigationDeepLink()
            bikeNavigationManagerWrapper.start(deepLink)
            onItineraryReady()
        }
    }

    /** Shows the itinerary and follows the device's positions with it. */
    private fun onItineraryReady() {
        _itineraryPoints.postValue(
            itineraryRepository.getItineraryPoints().map { line -> ParcelableArrayListLatLng(line.map { (lat, lon) -> LatLng(lat, lon) }) }
        )
        if (locationUpdates?.isActive != true) {
            locationUpdates = viewModelScope.launch {
                locationClient.getLocationFlow(true).collect { bikeNavigationManagerWrapper.updateLocation(it) }
            }
        }
    }

    private fun listen() {
        if (!listening) {
            bikeNavigationManagerWrapper.init(lifecycleListener, progressListener)
            listening = true
        }
    }

    private fun stopLocationUpdates() {
        locationUpdates?.cancel()
        locationUpdates = null
    }

    fun isGuidanceInBikeSection(): Boolean = bikeNavigationManagerWrapper.isInBikeSection

    fun onSentToBackground() {
        if (journey != null) bikeNavigationManagerWrapper.onSentToBackground()
    }

    fun onBroughtToForeground() {
        if (journey != null) bikeNavigationManagerWrapper.onBroughtToForeground()
    }

    fun stopNavigation() {
        if (journey != null) bikeNavigationManagerWrapper.stop()
        stopLocationUpdates()
    }

    override fun onCleared() {
        super.onCleared()
        if (listening) bikeNavigationManagerWrapper.clearListeners(lifecycleListener, progressListener)
    }

    private companion object {
        /** The bike router's itineraries, in the order they are compared with the planner's. */
        val CRITERIA = listOf("RECOMMENDED", "DIRECT")

        /** Modes of the paths the bike guidance follows (bike, own bike, kick scooter, electric bike). */
        val BIKE_MODES = setOf(Modes.BIKE, Modes.PBIKE, Modes.KICKSCOOTER, Modes.FREEFLOATINGKICKSCOOTER, Modes.E_BIKE)
    }
}
