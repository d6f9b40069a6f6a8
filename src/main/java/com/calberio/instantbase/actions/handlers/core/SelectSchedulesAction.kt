/*
 * Opens the schedules: the schedules screen, found by its class name, which the navigation shows
 * as its bottom bar tab when the network has one.
 */
package com.calberio.instantbase.actions.handlers.core

import com.calberio.features.InstantBase
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class SelectSchedulesAction : CoreActionHandler<Action.Core.SelectSchedules> {

    override fun canHandle(): KClass<Action.Core.SelectSchedules> = Action.Core.SelectSchedules::class

    override fun perform(
        action: Action.Core.SelectSchedules,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        navigation.navController.navigateToFeatureFragment(InstantBase.Schedules.TAB_FRAGMENT)
    }
}
