/*
 * Defines the carpooling menu entries as lazily built singletons that RidesharingFragment turns
 * into rows, and every entry switches fragment when tapped. Fragments from the ridesharing feature
 * are looked up by class name through getFragmentWithName, which runs the first time each entry is
 * read.
 */
package com.`is`.android.views.ridesharing

import com.calberio.core.R
import com.calberio.features.getFragmentWithName
import com.`is`.android.data.ridesharing.RidesharingItem
import com.`is`.android.views.userjourneys.UserJourneysTabFragment
import com.`is`.android.R as AppR

object RidesharingMenuItem {

    /**
     * This is the only entry that refers to its fragment class directly instead of by name.
     */
    val trips: RidesharingItem by lazy {
        RidesharingItem(
            titleRes = R.string.home_favorites_journeys,
            iconRes = AppR.drawable.ic_my_rides_24dp,
            fragmentClass = UserJourneysTabFragment::class,
            action = RidesharingItem.Action.SWITCH_FRAGMENT
        )
    }

    val routePropose: RidesharingItem by lazy {
        RidesharingItem(
            titleRes = R.string.nav_create_ad,
            iconRes = AppR.drawable.ic_add_offer_24dp,
            fragmentClass = getFragmentWithName("com.calberio.ridesharing.ui.ads.CreateAdMenuFragment").kotlin,
            action = RidesharingItem.Action.SWITCH_FRAGMENT
        )
    }

    /**
     * Opens the same create-ad fragment as routePropose; only the title and icon differ.
     */
    val events: RidesharingItem by lazy {
        RidesharingItem(
            titleRes = R.string.menu_events,
            iconRes = AppR.drawable.ic_event_ridesharing_24dp,
            fragmentClass = getFragmentWithName("com.calberio.ridesharing.ui.ads.CreateAdMenuFragment").kotlin,
            action = RidesharingItem.Action.SWITCH_FRAGMENT
        )
    }

    /**
     * Because this is one shared instance, the notificationCount the fragment sets on it stays in
     * place across rebuilds.
     */
    val notifications: RidesharingItem by lazy {
        RidesharingItem(
            titleRes = R.string.notifications_title,
            iconRes = AppR.drawable.ic_notif_ridesharing_24dp,
            fragmentClass = getFragmentWithName("com.calberio.ridesharing.ui.notifications.NotificationsFragment").kotlin,
            action = RidesharingItem.Action.SWITCH_FRAGMENT
        )
    }

}
