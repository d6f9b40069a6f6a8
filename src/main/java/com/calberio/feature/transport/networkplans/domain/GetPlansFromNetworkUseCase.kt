/*
 * Streams the plans held by the repository's legacyMaps Store, converting each entry to
 * NetworkPlan.
 */
package com.calberio.feature.transport.networkplans.domain

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class GetPlansFromNetworkUseCase(private val repo: NetworkPlanRepository) {
    operator fun invoke(): Flow<StoreReadResponse<Result<List<NetworkPlan>>>> =
        with(repo) {
            // The Unit key gives one shared cache entry, and refresh is always true, so Store
            // serves any cached list and then fetches again every time this is invoked.
            legacyMaps.stream(
                StoreReadRequest.cached(
                    refresh = true,
                    key = Unit
                )
            ).mapData { additionalPlans -> additionalPlans.map { it.toNetworkPlan() } }
        }
}
