/*
 * The ride-share ads offered around the user (the last known position, else the network's centre),
 * within the network's extent, soonest departure first, as the ads list shows them: the operator
 * (brand), the driver's alias, the departure and arrival places, the departure time and the walk to
 * the pick-up point. The proximity answer carries no price for an ad: its seats are shown free.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.maps.SphericalUtil
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.calberio.repository.proximity.data.ProximityRepository
import com.`is`.android.sharedextensions.toDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GetRidesharingAdsUseCase : KoinComponent {

    private val proximityRepository: ProximityRepository by inject()
    private val appNetworkManager: AppNetworkManager by inject()
    private val locationClient: FusedLocationClient by inject()

    suspend operator fun invoke(): Result<List<RidesharingAdItem>> {
        val network = appNetworkManager.network
        val from = locationClient.lastPosition ?: network.position
        val extent = SphericalUtil.computeDistanceBetween(network.bounds.southwest, network.bounds.northeast).toInt()
        return proximityRepository.getProximities(from, extent.coerceAtLeast(1)).map { found ->
            found.places.filterIsInstance<Place.RideSharingAd>().mapNotNull { ad ->
                val departure = ad.nextDepartureDate?.let { runCatching { it.toDate() }.getOrNull() } ?: return@mapNotNull null
                RidesharingAdItem(
                    id = ad.id,
                    operator = brandOf(appNetworkManager, ad.operatorId),
                    driver = ad.alias,
                    from = ad.startName,
                    to = ad.endName,
                    departureDate = departure,
                    distance = ad.distance?.toDouble(),
                    price = 0.0,
                    actions = ad.actions
                )
            }.sortedBy { it.departureDate }
        }
    }
}
