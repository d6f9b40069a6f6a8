/*
 * The detail of a marker tapped on the around-me map, as a stream of store responses: the place of
 * the marker's kind is read by its id (the cached one first, then the network's), and turned into
 * its detail row (at the distance the server gives, 0 when none); a bike-sharing station carries whether it is one
 * of the user's favourites. Kinds that cannot be read by id (ride-sharing ads, roadworks, favourite
 * places) give a null detail, and the caller then looks the item up around the marker.
 */
package com.calberio.homearoundme.domain.detail

import android.content.res.Resources
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.toProximityItem
import com.calberio.homearoundme.data.model.aroundme.map.BikePark
import com.calberio.homearoundme.data.model.aroundme.map.BikeRentalAgency
import com.calberio.homearoundme.data.model.aroundme.map.CarSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.ChargingStation
import com.calberio.homearoundme.data.model.aroundme.map.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.map.KickScooterStation
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.aroundme.map.Park
import com.calberio.homearoundme.data.model.aroundme.map.ParkAndRide
import com.calberio.homearoundme.data.model.aroundme.map.PointOfInterest
import com.calberio.homearoundme.data.model.aroundme.map.PointOfSale
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingPark
import com.calberio.homearoundme.data.model.aroundme.map.RideSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.SecureBikePark
import com.calberio.homearoundme.data.model.aroundme.map.StopArea
import com.calberio.homearoundme.data.model.aroundme.map.StopPoint
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Place
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.dropbox.android.external.store4.ResponseOrigin
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

class GetProximityDetailUseCase(
    private val resources: Resources,
    private val placeRepository: PlaceRepository,
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager,
    private val pointOfMobilityRepository: FavoritesPointOfMobilityRepository,
) {
    operator fun invoke(item: MapItem): Flow<StoreResponse<ProximityItem?>> {
        val store: Store<String, out Place> = when (item) {
            is StopArea -> placeRepository.stopArea
            is StopPoint -> placeRepository.stopPoint
            is BikeSharingStationMarker -> placeRepository.bikeSharingStation
            is CarSharingStation -> placeRepository.carSharingStation
            is ChargingStation -> placeRepository.chargingStation
            is KickScooterStation -> placeRepository.kickScooterStation
            is FreeFloatingVehicle -> placeRepository.freeFloatingVehicle
            is Park -> placeRepository.parking
            is ParkAndRide -> placeRepository.parkAndRide
            is BikePark -> placeRepository.bikePark
            is SecureBikePark -> placeRepository.secureBikePark
            is BikeRentalAgency -> placeRepository.bikeRentalAgency
            is PointOfSale -> placeRepository.pointOfSale
            is PointOfInterest -> placeRepository.pointOfInterest
            is RideSharingStation -> placeRepository.rideSharingStation
            is RideSharingPark -> placeRepository.rideSharingPark
            else -> return flowOf(StoreResponse.Data(null, ResponseOrigin.Fetcher))
        }
        return store.stream(StoreRequest.cached(item.id, refresh = true)).mapData { place ->
            val row = place.toProximityItem(
                resources, networkManager.network.brands, emptyList(), place.distance ?: 0, fetchedMoreInfo = true
            )
            if (row is BikeSharingStation) {
                row.copy(isAFavorite = pointOfMobilityRepository.bikeSharingStations().first().any { it.id == row.id })
            } else row
        }
    }
}

private typealias BikeSharingStationMarker = com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation
