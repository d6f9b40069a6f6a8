/*
 * Opens the itinerary search from a screen: the places are asked to the user (the destination
 * given, when there is one, is kept) and the search results open once both ends are known.
 */
package com.calberio.feature.interop.instantbase

import com.calberio.model.core.data.place.Poi
import com.ncapdevi.fragnav.NavigationFragment

interface LaunchSearchUseCase {
    operator fun invoke(fragment: NavigationFragment, destination: Poi? = null)
}
