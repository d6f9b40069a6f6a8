/*
 * The detail of a free-floating vehicle picked around the user: its battery, range and whether it
 * is still free now. The vehicle is read again from the network (not from the cache) and rebuilt
 * as its detail row, marked as completed (fetchedMoreInfo), at the distance the list gave; a
 * failed read (a vehicle taken since is no longer served) is an error result.
 */
package com.calberio.homearoundme.domain.detail

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.list.proximity.toProximityItem
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.dropbox.android.external.store4.fresh

class GetFreeFloatingFloatingDetailUseCase(
    private val resources: Resources,
    private val placeRepository: PlaceRepository,
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager
) {
    suspend operator fun invoke(item: FreeFloatingVehicle): Result<ProximityItem> = try {
        Result.Success(
            placeRepository.freeFloatingVehicle.fresh(item.id).toProximityItem(
                resources, networkManager.network.brands, emptyList(), item.distance, fetchedMoreInfo = true
            )
        )
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(e)
    }
}
