/*
 * What the app's screens hear of a bike navigation, stripped of the SDK's objects: navigation
 * started, a via reached (as "latitude:longitude"), the destination reached (by itinerary id),
 * paused, resumed or stopped; and, as the rider moves, the progress or being off track.
 */
package com.`is`.android.nornetor.domain

interface NavigationLifecycleListener {
    fun onNavigationStarted(itineraryId: String)
    fun onNavigationReachedWaypoint(waypoint: String)
    fun onNavigationReachedDestination(itineraryId: String)
    fun onNavigationPaused()
    fun onNavigationResumed()
    fun onNavigationStopped()
}

interface NavigationProgressListener {
    fun onNavigationProgressChanged(progress: BikeNavigationProgress)
    fun onNavigationOffTrack()
}
