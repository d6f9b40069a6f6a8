/*
 * Something that tells the rider what the bike navigation does (voice, notification): it hears
 * every navigation event and progress, can be muted, says whether it can work here, and clears
 * what it holds when the navigation ends.
 */
package com.`is`.android.nornetor.domain.feedback

import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationProgress

interface INavigationFeedbackManager {
    var isMuted: Boolean
    val isAvailable: Boolean
    val isEnabled: Boolean

    fun clear()

    fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection)
    fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection, nextSection: ItinerarySection)
    fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary)
    fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection)
    fun onNavigationContinueOnNextSection(section: ItinerarySection)
    fun onNavigationContinueOnNextItinerary(itinerary: Itinerary)
    fun onNavigationProgressChanged(progress: NavigationProgress)
    fun onNavigationOffTrack()
    fun onNavigationStartRecalculating()
    fun onNavigationRecalculationSuccess(itinerary: Itinerary)
    fun onNavigationRecalculationFail()
    fun onNavigationStopped()
    fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint)
    fun onNavigationPaused()
    fun onNavigationResumed()
}
