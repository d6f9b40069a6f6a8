/*
 * Relays Nornetor progress and off-track callbacks to the registered listeners first, converting
 * progress to BikeNavigationProgress, and then to the optional feedback manager. When the user
 * leaves the track on a pedestrian section, it advances the SDK to the next section before anyone
 * is notified.
 */
package com.`is`.android.nornetor.domain

import com.calberio.log.Timber
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import fr.nornetor.core.navigation.NavigationManager
import fr.nornetor.core.navigation.NavigationProgress

class ProgressListener(private val navManager: NavigationManager): NavigationManager.NavigationProgressListener {

    internal var feedBackManager: INavigationFeedbackManager? = null
    internal var listeners: MutableSet<NavigationProgressListener> = mutableSetOf()

    override fun onNavigationProgressChanged(navigationProgress: NavigationProgress) {
        Timber.d("onNavigationProgressChanged: $navigationProgress ")
        //update progress
        listeners.forEach { it.onNavigationProgressChanged(navigationProgress.toBikeNavigationProgress()) }
        feedBackManager?.onNavigationProgressChanged(navigationProgress)
    }


    override fun onNavigationOffTrack() {
        Timber.d("onNavigationOffTrack: ")
        // when off track on a pedestrian section, move on to the next section
        if (navManager.getCurrentSection()?.isPedestrian() == true) {
            Timber.d("continueOnNextSection: ${navManager.currentItinerary}")
            navManager.continueOnNextSection()
        }
        listeners.forEach { it.onNavigationOffTrack() }
        feedBackManager?.onNavigationOffTrack()
    }

}
