/*
 * Keeps the guidance notification up to date during a bike navigation: each progress rebuilds it
 * with the instruction to come, the distance to the arrival and the arrival time, reusing the same
 * builder so that the stop action is added once; the notification leads back to the guided
 * journey. Muted, it stops updating; stopped, arrived or cleared, it is removed.
 */
package com.`is`.android.nornetor.domain.feedback.notification

import android.app.Activity
import android.content.Context
import androidx.core.app.NotificationCompat
import com.`is`.android.nornetor.DEEP_LINK_JOURNEY_ARGS
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import fr.nornetor.core.engine.Waypoint
import fr.nornetor.core.itinerary.Itinerary
import fr.nornetor.core.itinerary.ItinerarySection
import fr.nornetor.core.navigation.NavigationProgress
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

class NotificationFeedbackManager(
    private val context: Context,
    private val activityClass: Class<*>,
    private val channelId: String,
) : INavigationFeedbackManager, KoinComponent {

    private var builder: NotificationCompat.Builder? = null

    override var isMuted: Boolean = false
    override val isAvailable: Boolean
        get() = GuidingNotificationHelper.getNotificationManager(context).areNotificationsEnabled()
    override val isEnabled: Boolean
        get() = isAvailable

    override fun onNavigationProgressChanged(progress: NavigationProgress) {
        if (isMuted) return
        @Suppress("UNCHECKED_CAST")
        val activity = activityClass as? Class<out Activity> ?: return
        // The guided journey, when the guidance holds one
        val deepLink = runCatching { getKoin().get<NavigationDeepLink>(named(DEEP_LINK_JOURNEY_ARGS)) }.getOrNull() ?: NavigationDeepLink()
        val instructionBuilder = GuidingNotificationHelper.NavigationInstructionBuilder(context, progress, channelId, deepLink)
        builder?.let { instructionBuilder.reuseBuilder(it) }
        instructionBuilder.build(context, activity)?.let { builder = it }
    }

    override fun clear() {
        builder = null
        GuidingNotificationHelper.cancelDirection(context)
    }

    override fun onNavigationStopped() = clear()

    override fun onNavigationReachedArrival(currentItinerary: Itinerary, currentSection: ItinerarySection) = clear()

    // The other events change nothing in the notification: the next progress tells them.
    override fun onNavigationStarted(itinerary: Itinerary, section: ItinerarySection) {}
    override fun onNavigationReachedEndOfIntermediateSection(currentSection: ItinerarySection, nextSection: ItinerarySection) {}
    override fun onNavigationReachedEndOfIntermediateItinerary(currentItinerary: Itinerary, nextItinerary: Itinerary) {}
    override fun onNavigationContinueOnNextSection(section: ItinerarySection) {}
    override fun onNavigationContinueOnNextItinerary(itinerary: Itinerary) {}
    override fun onNavigationOffTrack() {}
    override fun onNavigationStartRecalculating() {}
    override fun onNavigationRecalculationSuccess(itinerary: Itinerary) {}
    override fun onNavigationRecalculationFail() {}
    override fun onNavigationReachedIntermediateWaypoint(waypoint: Waypoint) {}
    override fun onNavigationPaused() {}
    override fun onNavigationResumed() {}
}
