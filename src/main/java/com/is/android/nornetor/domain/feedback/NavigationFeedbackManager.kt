/*
 * Hands every navigation event to each feedback manager of the list (voice, then notification).
 * Muting mutes them all; it is available or enabled when one of them is.
 */
package com.`is`.android.nornetor.domain.feedback

import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationProgress

/**
 * Each call goes to the managers in list order, so the first one runs before the next. With an
 * empty list, isMuted reads true, isAvailable and isEnabled read false, and every event does
 * nothing.
 */
class NavigationFeedbackManager(private val managers: List<INavigationFeedbackManager>) : INavigationFeedbackManager {

    /**
     * Reads muted only when every manager is, so a voice manager muted alone while the
     * notification one is not gives false; setting writes the same value to each.
     */
    override var isMuted: Boolean
        get() = managers.all { it.isMuted }
        set(value) = managers.forEach { it.isMuted = value }

    /**
     * True as soon as one manager can work here, for example notifications allowed while no speech
     * engine is usable.
     */
    override val isAvailable: Boolean get() = managers.any { it.isAvailable }
    override val isEnabled: Boolean get() = managers.any { it.isEnabled }

    /**
     * Each manager drops what it holds; the notification manager also removes its notification.
     */
    override fun clear() = managers.forEach { it.clear() }

    /**
     * Every event below passes its arguments unchanged to each manager, so all of them see the
     * same objects.
     */
    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) =
        managers.forEach { it.onNavigationStarted(itinerary, section) }

    override fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection, nextSection: ItinerarySection) =
        managers.forEach { it.onNavigationReachedEndOfIntermediateSection(currentSection, nextSection) }

    override fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary) =
        managers.forEach { it.onNavigationReachedEndOfIntermediateItinerary(currentItinerary, nextItinerary) }

    override fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection) =
        managers.forEach { it.onNavigationReachedArrival(currentItinerary, currentSection) }

    override fun onNavigationContinueOnNextSection(section: ItinerarySection) =
        managers.forEach { it.onNavigationContinueOnNextSection(section) }

    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) =
        managers.forEach { it.onNavigationContinueOnNextItinerary(itinerary) }

    /**
     * Called on each progress; the notification manager rebuilds its notification here unless
     * muted.
     */
    override fun onNavigationProgressChanged(progress: NavigationProgress) =
        managers.forEach { it.onNavigationProgressChanged(progress) }

    override fun onNavigationOffTrack() = managers.forEach { it.onNavigationOffTrack() }

    override fun onNavigationStartRecalculating() = managers.forEach { it.onNavigationStartRecalculating() }

    override fun onNavigationRecalculationSuccess(itinerary: Itinerary) =
        managers.forEach { it.onNavigationRecalculationSuccess(itinerary) }

    override fun onNavigationRecalculationFail() = managers.forEach { it.onNavigationRecalculationFail() }

    /**
     * The notification manager treats stop as clear, so its notification goes away here.
     */
    override fun onNavigationStopped() = managers.forEach { it.onNavigationStopped() }

    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) =
        managers.forEach { it.onNavigationReachedIntermediateWaypoint(waypoint) }

    override fun onNavigationPaused() = managers.forEach { it.onNavigationPaused() }

    /**
     * Resume, like pause, is forwarded even when the managers ignore it.
     */
    override fun onNavigationResumed() = managers.forEach { it.onNavigationResumed() }
}
