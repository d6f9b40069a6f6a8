/*
 * Opens the user's MaaS bookings after a booking, unlock or lock succeeded: back to the root of
 * the current tab, then the bookings screen on top of it.
 */
package com.calberio.instantbase.actions.handlers.maas.domain

import com.calberio.features.Maas
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavigateToBookings {

    operator fun invoke(navigation: NavigationBundle, coroutineScope: CoroutineScope) {
        coroutineScope.launch(Dispatchers.Main) {
            navigation.navController.popBackToRootFragment()
            navigation.navController.navigateToFeatureFragment(Maas.getBookingsFragment(navigation.context))
        }
    }
}
