/*
 * Opens the bike-sharing station detail (the bikes docked there) for the action's station.
 */
package com.calberio.instantbase.actions.handlers.core

import androidx.core.os.bundleOf
import com.calberio.features.InstantBase
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

/**
 * Core handler with no state: handle passes only the action, scope, navigation and call context to
 * perform, so any loader or success callback given to it is dropped.
 */
class BikeStationDetailedViewAction : CoreActionHandler<Action.Core.BikeStationDetailedView> {

    /**
     * Must match the type argument, because the repository picks a handler by this exact class and
     * then hands it the action.
     */
    override fun canHandle(): KClass<Action.Core.BikeStationDetailedView> = Action.Core.BikeStationDetailedView::class

    /**
     * Runs synchronously on the caller's thread; neither the scope nor the call context is used.
     */
    override fun perform(
        action: Action.Core.BikeStationDetailedView,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        // The bundle holds one entry, the action's station id under the bike detail's
        // proximity-item key.
        navigation.navController.navigateToFeatureFragment(
            InstantBase.BIKE_STATION_DETAIL_FRAGMENT,
            bundleOf(InstantBase.BikeStationDetail.INTENT_PROXIMITY_ITEM_ID to action.stationId)
        )
    }
}
