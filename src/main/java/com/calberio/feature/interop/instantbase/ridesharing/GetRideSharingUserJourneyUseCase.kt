/*
 * Ride-sharing requests of the server actions, sent to the MaaS backend for the current network:
 * the ad of a ride between two places, and the booking of a seat in it (for the given user and
 * kind of request), whose answer holds the journeys of the ride. A refusal is thrown as the HTTP
 * exception of the answer, which keeps the backend's code.
 */
package com.calberio.feature.interop.instantbase.ridesharing

import com.calberio.core.feature.maas.MaasService
import com.calberio.instantbase.model.ridesharing.RideSharingAd
import com.calberio.instantbase.model.ridesharing.RideSharingTrip
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetworkManager
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.HttpException
import retrofit2.Response

class GetRideSharingUserJourneyUseCase : KoinComponent {

    private val service: MaasService by lazy { MaasService.create(get(), get<OkHttpClient>()) }

    private val networkId: Int get() = get<AppNetworkManager>().id

    /** Books a seat in the ad for the user, from and to the given places. */
    suspend operator fun invoke(
        ridesharingUser: String?,
        tripId: String?,
        placeFromId: String,
        placeToId: String,
        kind: String?,
        ridesharingAdId: String
    ): RideSharingTrip = call {
        service.ridesharingTrip(
            networkId, mapOf(
                "ridesharingUser" to ridesharingUser, "tripId" to tripId, "placeFromId" to placeFromId,
                "placeToId" to placeToId, "kind" to kind, "ridesharingAdId" to ridesharingAdId
            )
        )
    }

    /** The trip of a show-trip action: its seat booked in the ad, with the journeys. */
    suspend fun requestTrip(action: Action.RideSharing.ShowTrip): RideSharingTrip =
        invoke(null, action.bookingId, action.placeFromId, action.placeToId, null, action.ridesharingAdId)

    suspend fun requestAd(ridesharingAdId: String, placeFromId: String, placeToId: String): RideSharingAd =
        call { service.ridesharingAd(networkId, ridesharingAdId, placeFromId, placeToId) }

    private suspend fun <T> call(request: suspend () -> Response<T>): T {
        val response = request()
        val body = response.body()
        if (response.isSuccessful && body != null) return body
        throw HttpException(response)
    }
}
