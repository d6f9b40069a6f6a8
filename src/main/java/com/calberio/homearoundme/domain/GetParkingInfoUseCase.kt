/*
 * The detail of a car park picked around the user: its free places now.
 * The place is read again from the network (not from the cache) and rebuilt as its detail row,
 * marked as completed (fetchedMoreInfo), at the distance the list gave; a failed read is an error
 * result and the caller keeps what it shows.
 */
package com.calberio.homearoundme.domain

import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.Park
import com.calberio.homearoundme.data.model.aroundme.list.proximity.toProximityItem
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.dropbox.android.external.store4.fresh

class GetParkingInfoUseCase(
    private val resources: Resources,
    private val placeRepository: PlaceRepository,
    private val proximityRepository: ProximityRepository,
    private val networkManager: AppNetworkManager
) {
    suspend operator fun invoke(item: Park): Result<ProximityItem> = try {
        Result.Success(
            placeRepository.parking.fresh(item.id).toProximityItem(
                resources, networkManager.network.brands, emptyList(), item.distance, fetchedMoreInfo = true
            )
        )
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(e)
    }
}
