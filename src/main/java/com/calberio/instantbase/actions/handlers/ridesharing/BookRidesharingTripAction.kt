/*
 * Handles a BookTrip action. A user who is not logged in gets an alert that offers to open the
 * login screen. A logged-in user goes through getAds with the action's places and ad id, then a
 * request to rideSharingUser, and on success is sent to the ridesharing waypoints deep link.
 */
package com.calberio.instantbase.actions.handlers.ridesharing

import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.navOptions

import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.util.coroutines.task
import com.calberio.design.tools.alert
import com.calberio.feature.interop.instantbase.IUserManager
import com.calberio.feature.interop.instantbase.ridesharing.GetRideSharingUserJourneyUseCase
import com.calberio.features.Authentication
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.ridesharing.domain.GetRidesharingAds
import com.calberio.model.core.data.action.Action.RideSharing.BookTrip

import kotlinx.coroutines.CoroutineScope

class BookRidesharingTripAction(
        private val rideSharingUser: GetRideSharingUserJourneyUseCase,
        private val getAds: GetRidesharingAds,
        private val userManager: IUserManager,
        private val gson: Gson
) : RidesharingActionHandler<BookTrip> {

    override fun perform(
            action: BookTrip,
            coroutineScope: CoroutineScope,
            navigation: NavigationBundle,
            loader: MutableLiveData<Boolean>?
    ) {
        // Nothing is requested for a user who is not logged in; cancelling the alert just
        // dismisses it.
        if (!userManager.userLogged()) {
            navigation.context.alert {
                setMessageResource(R.string.must_be_logged)
                negativeButton(android.R.string.cancel) {}
                positiveButton(R.string.menu_login) {
                    // This creates the fragment by reflection from the class returned by
                    // Authentication.getMainClass, so that class needs a public no-argument
                    // constructor.
                    navigation.navController.navigate(Authentication.getMainClass(navigation.context).java.newInstance() as Fragment)
                }
            }.show()
        } else {
            // The trailing lambda holds the follow-up work; getAds receives the coroutine scope
            // along with the action's place and ad ids.
            getAds(
                    action.placeFromId,
                    action.placeToId,
                    action.ridesharingAdId,
                    coroutineScope
            ) {
                // The second argument to rideSharingUser is always null here. Navigation happens
                // only in the success branch.
                coroutineScope.task {
                    request {
                        rideSharingUser(
                                action.ridesharingUser,
                                null,
                                action.placeFromId,
                                action.placeToId,
                                action.kind,
                                action.ridesharingAdId
                        )
                    }
                    success {
                        // Turning launchSingleTop off makes a new waypoints destination get pushed
                        // even if one is already on top.
                        navigation.navController.navigate("linkpass://ridesharing/waypoints".toUri(), navOptions {
                            launchSingleTop = false
                            anim {
                                // An animation resource of 0 means the transition plays with no
                                // enter or exit animation.
                                enter = 0
                                exit = 0
                            }
                        })
                    }
                }
            }
        }
    }

    override fun canHandle() = BookTrip::class
}
