/*
 * Requests a ridesharing ad by ad and place ids in the given coroutine scope, and runs the
 * caller's callback only once that request succeeds.
 */
package com.calberio.instantbase.actions.handlers.ridesharing.domain

import com.calberio.core.util.coroutines.task
import com.calberio.feature.interop.instantbase.ridesharing.GetRideSharingUserJourneyUseCase
import kotlinx.coroutines.CoroutineScope

/**
 * @see [Action.RideSharing.ShowTrip]
 */
class GetRidesharingAds(
    private val rideSharingUser: GetRideSharingUserJourneyUseCase
) {
    operator fun invoke(
        placeFromId: String,
        placeToId : String,
        ridesharingAdId: String,
        coroutineScope: CoroutineScope,
        function: () -> Unit,
    ) {
        coroutineScope.task {
            request {
                rideSharingUser.requestAd(ridesharingAdId = ridesharingAdId, placeFromId = placeFromId, placeToId = placeToId)
            }
            success {
                // The callback takes no arguments, so callers get no ad data from it, only the
                // signal that the request succeeded.
                function()
            }
        }
    }
}
