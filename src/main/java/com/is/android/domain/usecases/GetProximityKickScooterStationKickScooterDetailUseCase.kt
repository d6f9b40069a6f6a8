/*
 * The detail card of one kick scooter of a kick-scooter station, read again from the network: the
 * brand running the station, the scooter's name, its charge and its info lines (charge, dock,
 * station, state); the info button runs the dock's first action. When the scooter is no longer at
 * the station the result is an error.
 */
package com.`is`.android.domain.usecases

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.serveractionsviews.DetailInfoItem
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.calberio.model.core.data.type.StringResource
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.`is`.android.R
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

class GetProximityKickScooterStationKickScooterDetailUseCase(
    private val proximityRepository: ProximityRepository?,
    private val appNetworkManager: AppNetworkManager,
    private val resources: Resources,
    private val placeRepository: PlaceRepository
) {
    suspend operator fun invoke(stationId: String, scooterId: String): Result<ItemDetailInfo> = try {
        val station = placeRepository.kickScooterStation.fresh(stationId)
        val dock = station.docks.firstOrNull { it.vehicleId == scooterId }
            ?: throw NoSuchElementException("kick scooter $scooterId is not at station $stationId")
        Result.Success(
            ItemDetailInfo(
                brand = brandOf(appNetworkManager, station.operatorId),
                iconUrl = null,
                name = resources.getString(R.string.kickscooter_station_item_title, dock.vehicleName ?: scooterId),
                description = dock.chargeLevel?.let { StringResource(R.string.actionviews_battery_description, *arrayOf<Any>(it)) },
                detailedDescription = station.description,
                infoAction = dock.actions.firstOrNull(),
                infoList = listOfNotNull(
                    dock.chargeLevel?.let { DetailInfoItem(StringResource(R.string.actionviews_info_battery), StringResource("$it%")) },
                    DetailInfoItem(StringResource(R.string.actionviews_info_dock), StringResource(dock.dockNumber)),
                    DetailInfoItem(StringResource(R.string.actionviews_info_station), StringResource(station.name)),
                    DetailInfoItem(StringResource(R.string.actionviews_info_state), StringResource(dock.status.stateRes()))
                ),
                fragmentClass = null
            )
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }
}
