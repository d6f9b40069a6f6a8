/*
 * The brand (operator) of the current network that runs a place, by the place's operator id; null
 * when the place names none or the network does not know it.
 */
package com.`is`.android.domain.usecases

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.proximity.data.ProximityRepository

class GetPlaceItemBrandUseCase(
    private val proximityRepository: ProximityRepository,
    private val appNetworkManager: AppNetworkManager
) {
    operator fun invoke(operatorId: String?): AppNetwork.Operator? =
        operatorId?.let { appNetworkManager.network.brands[it] }
}
