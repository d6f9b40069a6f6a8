/*
 * Streams the plans of one named group of a PlanInfo.Source from the repository's maps Store:
 * the plan rows of the group whose name matches, none when no group has that name.
 */
package com.calberio.feature.transport.networkplans.domain

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.plans.PlanInfo
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class GetPlansBySourceAndNameUseCase(
    private val repo: NetworkPlanRepository
) {
    operator fun invoke(source: PlanInfo.Source, name: String): Flow<StoreReadResponse<Result<List<NetworkPlan>>>> =
        repo.maps.stream(StoreReadRequest.cached(key = Unit, refresh = false))
            .mapData { result ->
                result.map { plans ->
                    plans.filter { it.source == source && it.name == name }.toNetworkPlan().flatMap { it.maps }
                }
            }
}
