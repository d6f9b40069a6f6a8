/*
 * The kick scooters docked at a kick-scooter station, read again from the network: one row per
 * dock, available scooters with their charge and first action, the others with the reason they
 * cannot be taken; each row keeps the station's operator (the quote needs it). A failed read is an
 * error result.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem
import com.calberio.repository.place.data.PlaceRepository
import com.`is`.android.R
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

class GetProximityScooterStationScootersUseCase(
    private val placeRepository: PlaceRepository
) {
    suspend operator fun invoke(stationId: String): Result<Pair<Place.KickScooterStation, List<KickScooterStationItem>>> = try {
        val station = placeRepository.kickScooterStation.fresh(stationId)
        Result.Success(station to station.docks.map { it.toItem(station) })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }

    private fun Place.KickScooterStation.Dock.toItem(station: Place.KickScooterStation): KickScooterStationItem {
        val name = vehicleName ?: vehicleId
        return when (status) {
            Place.KickScooterStation.Dock.Status.AVAILABLE ->
                KickScooterStationItem.Available(vehicleId, station.id, name, dockNumber, chargeLevel ?: 0, actions.firstOrNull(), station.operatorId)
            Place.KickScooterStation.Dock.Status.BOOKED ->
                KickScooterStationItem.Unavailable(vehicleId, station.id, name, dockNumber, R.string.actionviews_vehicle_booked, station.operatorId)
            Place.KickScooterStation.Dock.Status.OUT_OF_ORDER ->
                KickScooterStationItem.Unavailable(vehicleId, station.id, name, dockNumber, R.string.actionviews_vehicle_out_of_order, station.operatorId)
            else ->
                KickScooterStationItem.Unavailable(vehicleId, station.id, name, dockNumber, R.string.actionviews_vehicle_unavailable, station.operatorId)
        }
    }
}
