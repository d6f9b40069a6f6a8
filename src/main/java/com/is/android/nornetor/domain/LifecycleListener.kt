/*
 * Relays Nornetor navigation lifecycle callbacks to two kinds of receivers: the registered
 * app-level listeners and an optional feedback manager. Each override logs the event, then
 * notifies the listener set first and the feedback manager second, so app listeners see an event
 * before feedback is produced. Only some events reach the app listeners, and for them the SDK
 * objects are reduced to itinerary ids or coordinate strings. The remaining events go only to the
 * feedback manager.
 */
package com.`is`.android.nornetor.domain

import com.calberio.log.Timber
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationManager

class LifecycleListener: NavigationManager.NavigationLifecycleListener {
    /**
     * Set by the wrapper right after construction. While it is null, every feedback call is
     * skipped through the safe call.
     */
    internal var feedBackManager: INavigationFeedbackManager? = null
    /**
     * A set, so registering the same listener twice still delivers each event once, and removing
     * an absent listener does nothing.
     */
    internal var listeners: MutableSet<NavigationLifecycleListener> = mutableSetOf()

    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) {
        Timber.d("onNavigationStarted: $itinerary | $section")
        listeners.forEach { it.onNavigationStarted(itinerary.id) }
        feedBackManager?.onNavigationStarted(
            itinerary,
            section
        )
    }

    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) {
        Timber.d("onNavigationReachedIntermediateWaypoint: $waypoint ")
        // Listeners receive the waypoint as a "latitude:longitude" string; for example, 48.85 and
        // 2.35 become "48.85:2.35".
        listeners.forEach { it.onNavigationReachedWaypoint("${waypoint.latitude}:${waypoint.longitude}") }
        feedBackManager?.onNavigationReachedIntermediateWaypoint(waypoint)
    }

    /**
     * App listeners are not notified of this event. Only the feedback manager receives both the
     * current and the next itinerary.
     */
    override fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary) {
        Timber.d("onNavigationReachedEndOfIntermediateItinerary: $currentItinerary | $nextItinerary")

        feedBackManager?.onNavigationReachedEndOfIntermediateItinerary(currentItinerary, nextItinerary)
    }

    override fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection) {
        Timber.d("onNavigationReachedArrival: $currentItinerary | $currentSection")

        // Arrival is reported to listeners as reaching the destination, keyed by the current
        // itinerary's id.
        listeners.forEach { it.onNavigationReachedDestination(currentItinerary.id) }

        feedBackManager?.onNavigationReachedArrival(
            currentItinerary,
            currentSection
        )
    }

    override fun onNavigationResumed() {
        Timber.d("onNavigationResumed: ")
        listeners.forEach { it.onNavigationResumed() }
        feedBackManager?.onNavigationResumed()
    }

    override fun onNavigationStopped() {
        Timber.d("onNavigationStopped: ")
        listeners.forEach { it.onNavigationStopped() }
        feedBackManager?.onNavigationStopped()
    }

    /**
     * This section transition and the two that follow are reported to the feedback manager only.
     */
    override fun onNavigationContinueOnNextSection(section: ItinerarySection) {
        Timber.d("onNavigationContinueOnNextSection: $section ")
        feedBackManager?.onNavigationContinueOnNextSection(section)
    }

    override fun onNavigationReachedEndOfIntermediateSection(
        currentSection: ItinerarySection,
        nextSection: ItinerarySection
    ) {
        Timber.d("onNavigationReachedEndOfIntermediateSection: $currentSection | $nextSection")
        feedBackManager?.onNavigationReachedEndOfIntermediateSection(
            currentSection,
            nextSection
        )
    }

    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) {
        Timber.d("onNavigationContinueOnNextItinerary: $itinerary ")
        feedBackManager?.onNavigationContinueOnNextItinerary(itinerary)
    }

    override fun onNavigationPaused() {
        Timber.d("onNavigationPaused: ")
        listeners.forEach { it.onNavigationPaused() }
        feedBackManager?.onNavigationPaused()
    }
}
