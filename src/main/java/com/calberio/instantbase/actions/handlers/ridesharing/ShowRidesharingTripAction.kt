/*
 * Shows a ridesharing trip in two chained asynchronous steps in the caller's coroutine scope.
 * First the ad is requested through GetRidesharingAds. Only when that succeeds is the trip
 * requested for the same action and the journey detail screen opened in read-only results mode.
 */
package com.calberio.instantbase.actions.handlers.ridesharing

import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import com.calberio.core.util.coroutines.task
import com.calberio.feature.interop.instantbase.ridesharing.GetRideSharingUserJourneyUseCase
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.ridesharing.domain.GetRidesharingAds
import com.calberio.instantbase.model.ridesharing.RideSharingAd
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope

/**
 * @see [Action.RideSharing.ShowTrip]
 */
class ShowRidesharingTripAction(
    private val rideSharingUser: GetRideSharingUserJourneyUseCase,
    private val getAds: GetRidesharingAds,
) : RidesharingActionHandler<Action.RideSharing.ShowTrip> {
    /**
     * Reports the action class this handler accepts, here ShowTrip.
     */
    override fun canHandle()  = Action.RideSharing.ShowTrip::class
    override fun perform(
        action: Action.RideSharing.ShowTrip,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        loader: MutableLiveData<Boolean>?
    ) {
        // The trip request sits in the callback, so it starts only after the ad request for these
        // place and ad ids has succeeded; otherwise the callback never runs and no navigation
        // happens.
        getAds(action.placeFromId, action.placeToId, action.ridesharingAdId, coroutineScope) {
            coroutineScope.task {
                request { rideSharingUser.requestTrip(action) }
                success {
                    // The fragment is opened by its class name. The first journey is passed as the
                    // selected one next to the full list, so an empty list gives a null selection.
                    navigateToFeatureFragment(
                        navigation.navController,
                        destinationFeatureFragment = "com.calberio.ridesharing.legacy.multimodal.MultimodalJourneyDetailFragment",
                        args = bundleOf(
                            "intent_ad_context" to RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS,
                            "intent_ad_journey" to it.journeys.firstOrNull(), // can be null
                            "intent_ad_journeys" to it.journeys,
                        )
                    )
                }
            }
        }
    }
}
