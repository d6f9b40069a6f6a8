/*
 * Opens the kick-scooter station detail (the scooters docked there) for the action's station.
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
 * Stateless core handler: the loader and success callback given to handle never reach perform, so
 * nothing here raises a loader or reports success.
 */
class KickScooterStationDetailedViewAction : CoreActionHandler<Action.Core.KickScooterStationDetailedView> {

    /**
     * Repository lookup is by this exact class, so it has to name the same action type the handler
     * is declared for.
     */
    override fun canHandle(): KClass<Action.Core.KickScooterStationDetailedView> = Action.Core.KickScooterStationDetailedView::class

    /**
     * Navigates immediately without launching a coroutine; the scope and call context are accepted
     * but unused.
     */
    override fun perform(
        action: Action.Core.KickScooterStationDetailedView,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        // Only the station id is passed, stored under the kick-scooter detail's own proximity-item
        // key.
        navigation.navController.navigateToFeatureFragment(
            InstantBase.KICKSCOOTER_STATION_DETAIL_FRAGMENT,
            bundleOf(InstantBase.KickScooterStationDetail.INTENT_PROXIMITY_ITEM_ID to action.stationId)
        )
    }
}
