/*
 * Sends a trip-go analytics event and then opens the route screen with a JourneyRequest built from
 * an origin, a destination and an optional parking poi. Tracking always runs before navigation.
 * The route fragment is created by reflection from its class name and receives its request under a
 * bundle key.
 */
package com.calberio.features.domain

import androidx.core.os.bundleOf

import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.place.Poi
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.TrackBuilder
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions

/**
 * Open, so subclasses can override invoke.
 */
open class NavigateToTripSearchFragmentUseCase(
    val sdkTagManager: SDKTagManager
) {
    /**
     * Method to navigate to routeFragment from a specified origin to a destination poi with optional parking space poi id
     */
    open operator fun invoke(
        navController: NavController,
        origin: Poi,
        destination: Poi,
        parkingPoiId: String? = null
    ) {
        // The same event name goes to mixpanel and to batch, and the batch event carries the
        // destination tag, which uses the address and falls back to the name when the address is
        // null.
        sdkTagManager.track { val tracking: TrackBuilder = this
            tracking.mixpanel(Events.TRIP_GO.value)
            tracking.batch(Events.TRIP_GO.value) { val batch = this
                batch.setTags(
                    listOf(
                        BaseTag(
                            Events.TRIP_DESTINATION.value,
                            destination.address ?: destination.name
                        )
                    )
                )
            }
        }
        // newInstance needs a public no-argument constructor and throws if the class is missing or
        // cannot be created. The type argument of the cast is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        val fragment = Class.forName("com.calberio.route.ui.RouteFragment").newInstance() as NavigationFragment
        val from = JourneyRequest.From(origin)
        val to = JourneyRequest.To(destination)
        // With no parking id, parkParameters stays null.
        val parkParam = parkingPoiId?.let { JourneyRequest.ParkParameters(parkingPoiId = it) }
        // allowStateLoss lets the transaction commit even after the host's state has been saved.
        navController.navigate(
            fragment,
            bundleOf("com.calberio.route.ui.RouteFragment.intent-param" to JourneyRequest(from = from, to = to, parkParameters = parkParam)),
            FragNavTransactionOptions.Builder().allowStateLoss(true).build()
        )
    }
}
