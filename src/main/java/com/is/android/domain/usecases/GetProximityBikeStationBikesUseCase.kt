/*
 * The bikes docked at a bike-sharing station, read again from the network: one row per dock that
 * holds a bike, available ones with their battery and the dock's first action, the others with
 * the reason they cannot be taken (booked, out of order ...). Empty docks are left out. A failed
 * read is an error result.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.`is`.android.R
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

class GetProximityBikeStationBikesUseCase(
    private val proximityRepository: ProximityRepository,
    private val placeRepository: PlaceRepository
) {
    suspend operator fun invoke(stationId: String): Result<Pair<Place.BikeSharingStation, List<BikeStationItem>>> = try {
        val station = placeRepository.bikeSharingStation.fresh(stationId)
        Result.Success(station to station.docks.mapNotNull { dock -> dock.toItem(station.id) })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }

    private fun Place.BikeSharingStation.Dock.toItem(stationId: String): BikeStationItem? {
        val bike = bikeId ?: return null
        val name = bikeName ?: bike
        return if (status == Place.BikeSharingStation.Dock.Status.AVAILABLE) {
            BikeStationItem.Available(bike, stationId, name, this.name, batteryPercentage ?: 0, actions.firstOrNull())
        } else {
            BikeStationItem.Unavailable(bike, stationId, name, this.name, status.reasonRes())
        }
    }

    private fun Place.BikeSharingStation.Dock.Status.reasonRes(): Int? = when (this) {
        Place.BikeSharingStation.Dock.Status.BOOKED -> R.string.actionviews_vehicle_booked
        Place.BikeSharingStation.Dock.Status.OUT_OF_ORDER -> R.string.actionviews_vehicle_out_of_order
        Place.BikeSharingStation.Dock.Status.UNAVAILABLE, Place.BikeSharingStation.Dock.Status.OCCUPIED -> R.string.actionviews_vehicle_unavailable
        Place.BikeSharingStation.Dock.Status.AVAILABLE -> null
    }
}
