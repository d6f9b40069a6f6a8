/*
 * Handles the core go-to-location action. It passes the device's last known position as the origin
 * and the action's poi as the destination to the shared goTo helper. The helper also receives the
 * navigation controller, the coroutine scope, the location client and the trip-search navigator.
 */
package com.calberio.instantbase.actions.handlers.core

import com.calberio.core.R
import com.calberio.core.util.goTo
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.place.Poi
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class GoToLocationAction(
    private val locationClient: FusedLocationClient,
    val navigator: NavigateToTripSearchFragmentUseCase
) : CoreActionHandler<Action.Core.GoToLocation> {

    override fun canHandle(): KClass<Action.Core.GoToLocation> = Action.Core.GoToLocation::class

    override fun perform(
        action: Action.Core.GoToLocation,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        val activity = navigation.activity
        activity.goTo(
            locationClient.lastPosition?.let {
                // This is built only when lastPosition is non-null; otherwise the origin argument
                // is null. Its label comes from a string resource and its type is fixed to
                // MY_POSITION.
                Poi(name = navigation.context.getString(R.string.mypos), type = "MY_POSITION", latLng = it)
            },
            action.poi,
            navigation.navController,
            coroutineScope,
            locationClient,
            navigator
        )
    }
}
