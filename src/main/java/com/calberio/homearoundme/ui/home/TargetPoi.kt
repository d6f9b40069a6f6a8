/*
 * Resolves an optional destination id into a Poi through the point-of-interest store of the
 * interceptor's place repository.
 */
package com.calberio.homearoundme.ui.home

import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.place.toPoi
import com.dropbox.android.external.store4.get

internal suspend fun targetPoi(
    currentDestination: String?,
    homeSearchItineraryDeepLinkInterceptor: HomeSearchItineraryDeepLinkInterceptorInterface,
): Poi? {
    // A null destination yields null without any store lookup.
    return currentDestination?.let { destination ->
        val pointOfInterest =
            homeSearchItineraryDeepLinkInterceptor.placeRepository.pointOfInterest
        // Store5 get suspends for the first data value, cached or fetched, and throws if the store
        // reports an error.
        val pickupPOIEntity = pointOfInterest.get(destination)
        pickupPOIEntity.toPoi()
    }
}
