/*
 * The app's way of opening the itinerary search from a screen: the core launchSearch, which goes
 * straight to the results from the user's position when the destination is known and the position
 * is used for searches, and otherwise asks the destination and then the origin in the place search.
 */
package com.`is`.android.domain

import com.calberio.core.util.launchSearch
import com.calberio.feature.interop.instantbase.LaunchSearchUseCase
import com.calberio.model.core.data.place.Poi
import com.ncapdevi.fragnav.NavigationFragment

class DefaultLaunchSearchUseCase : LaunchSearchUseCase {
    override fun invoke(fragment: NavigationFragment, destination: Poi?) {
        fragment.launchSearch(destination)
    }
}
