/*
 * The home feature's deep-link interceptor for an itinerary search towards a place. The home module
 * registers one shared instance, also bound to DeepLinkInterceptorInterface, so that it is listed
 * with the other features' interceptors; it reads the destination place through the place
 * repository (targetPoi).
 */
package com.calberio.homearoundme.ui.home

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface
import com.calberio.repository.place.data.PlaceRepository

class HomeSearchItineraryDeepLinkInterceptorInterface(
    val placeRepository: PlaceRepository
) : DeepLinkInterceptorInterface
