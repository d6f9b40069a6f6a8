/*
 * Bridges the app to a Nornetor NavigationManager by building one lifecycle relay and one progress
 * relay, both feeding the same feedback manager, and attaching them to the SDK when navigation
 * starts. Callers register listeners with init, start navigation on the repository's current
 * itinerary, push location updates, and then stop or clear. Background and foreground transitions
 * start or stop the guiding service depending on whether the SDK reports navigation as running. It
 * also derives views of the itinerary, such as a densified point list and whether the current
 * section is a bike section.
 */
package com.`is`.android.nornetor.domain

import android.content.Context
import com.calberio.location.model.Location
import com.`is`.android.nornetor.Distances
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.notification.GuidingService
import fr.nornetor.core.NornetorSdk
import fr.nornetor.core.engine.GeoPoint
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.navigation.NavigationManager
import fr.nornetor.core.navigation.NavigationProgress
import java.util.AbstractMap

/**
 * Wraps the Nornetor SDK NavigationManager for use throughout bike navigation.
 */
class NavigationManagerWrapper internal constructor(private val context: Context, private val itineraryRepository: ItineraryRepository, private val navFeedbackManager: INavigationFeedbackManager) {

    private val navManager: NavigationManager = NavigationManager.getInstance(context, NornetorSdk.getItineraryClient())
    private val _lifecycleListener: LifecycleListener = LifecycleListener().apply {
        feedBackManager = navFeedbackManager
    }
    /**
     * The progress relay shares navManager with this class, so it can advance the SDK past
     * pedestrian sections when the user goes off track.
     */
    private val _progressListener: ProgressListener = ProgressListener(navManager).apply {
        feedBackManager = navFeedbackManager
    }

    val currentNavigationProgress: BikeNavigationProgress?
        get() = getCurrentNavigationProgress()?.toBikeNavigationProgress()

    internal fun getCurrentNavigationProgress(): NavigationProgress? = navManager.currentProgress

    /**
     * False whenever navigation is not running or the SDK has no current section; otherwise it
     * reflects that section's isBike().
     */
    val isInBikeSection: Boolean
        get() = navManager.run {
            if (isRunning) {
                getCurrentSection()?.isBike() ?: false
            } else {
                false
            }
        }
    /**
     * Null when the repository has no current itinerary. Otherwise each point becomes a (latitude,
     * longitude) pair, in the same order.
     */
    val itineraryPoints: MutableList<Pair<Double, Double>>?
        get() = itineraryInstructions?.map { Pair(it.latitude, it.longitude) }?.toMutableList()
    /**
     * Lists departure, then every section's geometry in order, then arrival. It pairs each point
     * with the next one and expands every pair with Distances.getAllIntermediatesPoints using
     * 25.0. For example, four points give the pairs 0-1, 1-2 and 2-3.
     */
    private val itineraryInstructions: List<GeoPoint>?
        get() = itineraryRepository.getCurrentItinerary()?.run {
            val allIntermediatesPoints = mutableListOf<GeoPoint>()
            val pointsList = mutableListOf<GeoPoint>().apply {
                add(departure.toGeoPoint())
                sections.forEach { addAll(it.geometry) }
                add(arrival.toGeoPoint())
            }
            val pointsPairs = mutableListOf<AbstractMap.SimpleEntry<GeoPoint, GeoPoint>>().apply {
                for (position in pointsList.indices) {
                    // Stops one short of the end so that position + 1 stays in range; a list of n
                    // points yields n - 1 pairs.
                    if (position < (pointsList.size - 1)) {
                        add(AbstractMap.SimpleEntry(pointsList[position], pointsList[position + 1]))
                    }
                }
            }
            pointsPairs.forEach {
                allIntermediatesPoints.addAll(Distances.getAllIntermediatesPoints(it.key, it.value, 25.0))
            }
            allIntermediatesPoints.toList()
        }

    /**
     * Set by start and read by onSentToBackground. Because it is lateinit, reading it before start
     * has run throws.
     */
    lateinit var deepLink: NavigationDeepLink


    /**
     * Adds to the relays' listener sets rather than replacing them, so several callers can listen
     * at once. Pass the same instances to clearListeners to detach them.
     */
    fun init(lifecycleListener: NavigationLifecycleListener, progressListener: NavigationProgressListener) {
        _lifecycleListener.listeners.add(lifecycleListener)

        _progressListener.listeners.add(progressListener)
    }

    fun clearListeners(lifecycleListener: NavigationLifecycleListener, progressListener: NavigationProgressListener) {
        _lifecycleListener.listeners.remove(lifecycleListener)

        _progressListener.listeners.remove(progressListener)
    }

    /**
     * Starts navigation on the current itinerary
     */
    fun start(deepLink: NavigationDeepLink) {
        // deepLink is assigned even when there is no current itinerary; in that case nothing else
        // happens.
        this.deepLink = deepLink
        itineraryRepository.getCurrentItinerary()?.run {
            this@NavigationManagerWrapper.navManager.apply {
                // The relays are attached before startNavigation so that the start callback
                // already reaches them.
                setLifecycleListener(_lifecycleListener)
                setProgressListener(_progressListener)
                startNavigation(this@run)
            }
        }

    }

    /**
     * Will start the guiding service in foreground while navigating.
     * Usage: when sent to background
     */
    fun onSentToBackground() {
        // The service is started only when the SDK is running and has produced at least one
        // progress update.
        if (navManager.isRunning && navManager.currentProgress != null) {
            GuidingService.startServiceInForeground(context, deepLink)
        }
    }

    /**
     * Will stop the guiding service.
     * Usage: when trying to bring the app to foreground
     */
    fun onBroughtToForeground() {
        if (navManager.isRunning) {
            GuidingService.stopService(context)
        }
    }

    fun resume() {
        navManager.resumeNavigation()
    }

    /**
     * True only if navigation is running and the SDK's current itinerary has the same departure
     * and arrival as the given coordinates. A null coordinate pair is compared as (0.0, 0.0). A
     * missing current itinerary makes let return null, which the trailing elvis turns into false.
     */
    fun isInProgress(departure: Pair<Double, Double>?, arrival: Pair<Double, Double>?): Boolean = navManager.run {
        if (isRunning) {
            currentItinerary?.let { itinerary ->
                itinerary.departure.hasSameLocation(
                    Waypoint(
                        "",
                         departure?.first ?: 0.0,
                         departure?.second ?: 0.0
                    )
                ) && itinerary.arrival.hasSameLocation(
                    Waypoint("", arrival?.first ?: 0.0, arrival?.second ?: 0.0)
                )
            }
        } else {
            false
        }
    } ?: false

    fun stop() {
        // Stops the SDK first, then clears feedback state. clear() does only the second step and
        // leaves navigation running.
        navManager.stopNavigation()
        navFeedbackManager.clear()
    }


    fun updateLocation(newLocation: Location?) {
        // A null location is ignored; only latitude and longitude are forwarded to the SDK.
        newLocation?.let {
            navManager.updateLocation(GeoPoint(it.latitude, it.longitude))
        }
    }

    fun clear() {
        navFeedbackManager.clear()
    }
}
