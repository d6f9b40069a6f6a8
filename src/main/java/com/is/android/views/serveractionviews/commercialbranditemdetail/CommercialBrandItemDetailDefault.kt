/*
 * The detail of a commercial brand item when no MaaS module hands its own: for an item of a
 * station (a car, a bike or a kick scooter, by the station's id and the item's id) its card read
 * again from the network. Other contexts (search form, bookings, codes) belong to the MaaS
 * module: their read is an error result.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import com.calberio.core.feature.maas.CommercialBrandItemDetailInterface
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.`is`.android.domain.usecases.GetProximityBikeStationBikeDetailUseCase
import com.`is`.android.domain.usecases.GetProximityCarStationCarDetailUseCase
import com.`is`.android.domain.usecases.GetProximityKickScooterStationKickScooterDetailUseCase

class CommercialBrandItemDetailDefault(
    private val context: ItemDetailContext,
    private val getProximityCarStationCarDetailUseCase: GetProximityCarStationCarDetailUseCase,
    private val getProximityBikeStationBikeDetailUseCase: GetProximityBikeStationBikeDetailUseCase,
    private val getProximityKickScooterStationKickScooterDetailUseCase: GetProximityKickScooterStationKickScooterDetailUseCase
) : CommercialBrandItemDetailInterface {

    override suspend fun getDetail(): Result<List<ItemDetailInfo>> = when (context) {
        is ItemDetailContext.Place -> when (context.vehicle) {
            ItemDetailContext.Place.Vehicle.CAR -> getProximityCarStationCarDetailUseCase(context.placeItemId, context.id)
            ItemDetailContext.Place.Vehicle.BIKE -> getProximityBikeStationBikeDetailUseCase(context.placeItemId, context.id)
            ItemDetailContext.Place.Vehicle.KICK_SCOOTER ->
                getProximityKickScooterStationKickScooterDetailUseCase(context.placeItemId, context.id)
        }.map { listOf(it) }
        else -> Result.error(UnsupportedOperationException("no detail of ${context::class.simpleName} without the MaaS module"))
    }
}
