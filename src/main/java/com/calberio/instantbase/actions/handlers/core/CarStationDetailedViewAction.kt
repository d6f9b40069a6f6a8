/*
 * Opens the car-sharing vehicle list of the action's station and brand; with the place's poi and
 * a date (the action's date field) the list keeps them for the cars' detail.
 */
package com.calberio.instantbase.actions.handlers.core

import com.calberio.features.InstantBase
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class CarStationDetailedViewAction : CoreActionHandler<Action.Core.CarStationDetailedView> {

    override fun canHandle(): KClass<Action.Core.CarStationDetailedView> = Action.Core.CarStationDetailedView::class

    override fun perform(
        action: Action.Core.CarStationDetailedView,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        val poi = action.poi
        val date = action.plateNumber
        navigation.navController.navigateToFeatureFragment(
            InstantBase.CAR_VEHICLE_LIST_FRAGMENT,
            if (poi != null && date != null) {
                InstantBase.CarVehicleList.arguments(poi, action.stationId, callContext, date, action.serviceId)
            } else {
                InstantBase.CarVehicleList.argumentsPlace(action.stationId, action.serviceId)
            }
        )
    }
}
