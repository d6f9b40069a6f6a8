/*
 * Opens the next-departures screen for the action's stop area through the navigation helper. The
 * stop's id, name and coordinates are the destination, and no origin id, time or frequency is
 * given.
 */
package com.calberio.instantbase.actions.handlers.core

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class OpenTimeSheetsAction(
    private val locationClient: FusedLocationClient,
    private val nextDepartureNavigationHelper: INextDeparturesNavigationHelper
) : CoreActionHandler<Action.Core.OpenTimeSheets> {

    override fun canHandle(): KClass<Action.Core.OpenTimeSheets> = Action.Core.OpenTimeSheets::class

    override fun perform(
        action: Action.Core.OpenTimeSheets,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        val activity = navigation.activity
        val locationFrom = locationClient.lastPosition
        // locationTo is the stop's coordinates only when a last position exists. With no known
        // position, both locationFrom and locationTo are null, while toLatitude and toLongitude
        // are still always set.
        val locationTo = locationFrom?.let { action.stopArea.latLng }

        nextDepartureNavigationHelper.launchWithFromTo(
            activity,
            navigation.navController,
            line = null,
            stopAreaId = action.stopArea.id,
            stopAreaName = action.stopArea.name,
            stopAreaLat = action.stopArea.latLng.latitude,
            stopAreaLon = action.stopArea.latLng.longitude,
            walkFrom = locationFrom,
            walkTo = locationTo,
        )
    }
}
