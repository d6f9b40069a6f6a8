/*
 * What the host of the home list does when the user taps one of its items: an active ride-sharing
 * trip opens that journey.
 */
package com.`is`.android.views.home.bottomsheet.adapter

interface HomeItemInteraction {
    fun onActiveTripItemClick(journey: UserJourneyRidesharing)
}
