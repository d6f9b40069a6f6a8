/*
 * The charging points of a charging station, read again from the network, one row each: its name,
 * its status in a colour (free in green, charging or reserved in amber, out of use in red) and the
 * payment and control features it offers.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem
import com.calberio.repository.place.data.PlaceRepository
import com.`is`.android.R
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

/**
 * Holds a PlaceRepository under the name proximityRepository; only its chargingStation store is
 * read.
 */
class GetProximityChargingStationDocksUseCase(
    private val proximityRepository: PlaceRepository
) {
    suspend operator fun invoke(stationId: String): Result<List<DockItem>> = try {
        // The store4 fresh call skips any cached copy and fetches the station again, so a failed
        // fetch ends in the catch blocks below.
        val station = proximityRepository.chargingStation.fresh(stationId)
        // The row's name is the dock's 1-based position in the station's evses list, not its id:
        // the third evse is named "3".
        Result.Success(station.evses.mapIndexed { index, evse ->
            DockItem(
                id = evse.id,
                name = (index + 1).toString(),
                status = evse.status.textRes(),
                statusColor = evse.status.colorRes(),
                capabilities = evse.capabilities.mapNotNull { it.textRes() }.toSet()
            )
        })
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working; without it, the catch below would turn
        // a cancelled call into an error result.
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }

    /**
     * Statuses other than the three listed all read as out of order, matching the red colour that
     * colorRes gives them.
     */
    private fun Place.ChargingStation.Evse.Status.textRes() = when (this) {
        Place.ChargingStation.Evse.Status.AVAILABLE -> R.string.actionviews_evse_available
        Place.ChargingStation.Evse.Status.CHARGING -> R.string.actionviews_evse_charging
        Place.ChargingStation.Evse.Status.RESERVED -> R.string.actionviews_vehicle_booked
        else -> R.string.actionviews_vehicle_out_of_order
    }

    private fun Place.ChargingStation.Evse.Status.colorRes() = when (this) {
        Place.ChargingStation.Evse.Status.AVAILABLE -> R.color.actionviews_status_free
        Place.ChargingStation.Evse.Status.CHARGING, Place.ChargingStation.Evse.Status.RESERVED -> R.color.actionviews_status_busy
        else -> R.color.actionviews_status_off
    }

    /**
     * Capabilities with no text give null, which mapNotNull drops; toSet then removes repeated
     * texts.
     */
    private fun Place.ChargingStation.Evse.Capabilities.textRes(): Int? = when (this) {
        Place.ChargingStation.Evse.Capabilities.CREDIT_CARD_PAYABLE -> R.string.actionviews_evse_card
        Place.ChargingStation.Evse.Capabilities.RFID_READER -> R.string.actionviews_evse_rfid
        Place.ChargingStation.Evse.Capabilities.RESERVABLE -> R.string.actionviews_evse_reservable
        Place.ChargingStation.Evse.Capabilities.REMOTE_START_STOP_CAPABLE -> R.string.actionviews_evse_remote
        else -> null
    }
}
