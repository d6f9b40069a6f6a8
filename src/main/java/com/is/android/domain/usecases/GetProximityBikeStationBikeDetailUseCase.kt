/*
 * The detail card of one bike of a bike-sharing station, read again from the network: the brand
 * running the station, the bike's name, its battery (as a short description) and its info lines
 * (battery, dock, station, state); the info button runs the dock's first action. When the bike is
 * no longer at the station the result is an error.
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

class GetProximityBikeStationBikeDetailUseCase(
    private val proximityRepository: ProximityRepository?,
    private val appNetworkManager: AppNetworkManager,
    private val resources: Resources,
    private val placeRepository: PlaceRepository
) {
    suspend operator fun invoke(stationId: String, bikeId: String): Result<ItemDetailInfo> = try {
        val station = placeRepository.bikeSharingStation.fresh(stationId)
        val dock = station.docks.firstOrNull { it.bikeId == bikeId }
            ?: throw NoSuchElementException("bike $bikeId is not at station $stationId")
        val name = resources.getString(R.string.bike_station_item_title, dock.bikeName ?: bikeId)
        Result.Success(
            ItemDetailInfo(
                brand = brandOf(appNetworkManager, station.operatorId),
                iconUrl = null,
                name = name,
                description = dock.batteryPercentage?.let { StringResource(R.string.actionviews_battery_description, *arrayOf<Any>(it)) },
                detailedDescription = station.description,
                infoAction = dock.actions.firstOrNull(),
                infoList = listOfNotNull(
                    dock.batteryPercentage?.let { DetailInfoItem(StringResource(R.string.actionviews_info_battery), StringResource("$it%")) },
                    DetailInfoItem(StringResource(R.string.actionviews_info_dock), StringResource(dock.name)),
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

internal fun Enum<*>.stateRes(): Int = when (name) {
    "AVAILABLE" -> R.string.actionviews_vehicle_available
    "BOOKED" -> R.string.actionviews_vehicle_booked
    "OUT_OF_ORDER" -> R.string.actionviews_vehicle_out_of_order
    else -> R.string.actionviews_vehicle_unavailable
}
