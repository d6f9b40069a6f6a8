/*
 * The detail card of one car of a car-sharing station, read again from the network: the brand
 * running the station, the car's label, make and model, and its info lines (seats, plate, energy,
 * range, battery); the info button runs the car's first action. Without a place source (none
 * bound) or when the car is no longer at the station, the result is an error.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.serveractionsviews.DetailInfoItem
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.calberio.model.core.data.type.StringResource
import com.calberio.repository.place.data.PlaceRepository
import com.`is`.android.R
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

class GetProximityCarStationCarDetailUseCase(
    private val proximityRepository: PlaceRepository?,
    private val appNetworkManager: AppNetworkManager
) {
    suspend operator fun invoke(stationId: String, vehicleId: String): Result<ItemDetailInfo> = try {
        val places = proximityRepository ?: throw IllegalStateException("no place source")
        val station = places.carSharingStation.fresh(stationId)
        val car = station.vehicles.firstOrNull { it.id == vehicleId }
            ?: throw NoSuchElementException("car $vehicleId is not at station $stationId")
        Result.Success(
            ItemDetailInfo(
                brand = brandOf(appNetworkManager, station.operatorId),
                iconUrl = null,
                name = car.label,
                description = listOfNotNull(car.brand, car.model).joinToString(" ").ifBlank { null }?.let { StringResource(it) },
                detailedDescription = car.info,
                infoAction = car.actions.firstOrNull(),
                infoList = listOfNotNull(
                    DetailInfoItem(StringResource(R.string.actionviews_info_seats), StringResource(car.seats.toString())),
                    car.plate?.let { DetailInfoItem(StringResource(R.string.actionviews_info_plate), StringResource(it)) },
                    car.engineType?.let { DetailInfoItem(StringResource(R.string.actionviews_info_energy), StringResource(it)) },
                    car.range?.let { DetailInfoItem(StringResource(R.string.actionviews_info_range), StringResource(R.string.actionviews_info_range_km, *arrayOf<Any>(it))) },
                    car.batteryLevel?.let { DetailInfoItem(StringResource(R.string.actionviews_info_battery), StringResource("$it%")) },
                    DetailInfoItem(StringResource(R.string.actionviews_info_station), StringResource(station.name))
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

/** The network's brand by id, or a brand known only by that id (no name, no logo). */
internal fun brandOf(appNetworkManager: AppNetworkManager, operatorId: String?): AppNetwork.Operator =
    appNetworkManager.network.brands[operatorId] ?: AppNetwork.Operator(id = operatorId.orEmpty())
