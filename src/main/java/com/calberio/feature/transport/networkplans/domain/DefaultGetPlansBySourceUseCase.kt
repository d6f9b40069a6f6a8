/*
 * Streams the network plans of one PlanInfo.Source from the repository's maps Store (cached,
 * shared Unit key), each group of that source converted to NetworkPlan.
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

class DefaultGetPlansBySourceUseCase(
    private val repo: NetworkPlanRepository
) : GetPlansBySourceUseCase {
    override fun stream(source: PlanInfo.Source): Flow<StoreReadResponse<Result<List<NetworkPlan>>>> =
        repo.maps.stream(StoreReadRequest.cached(key = Unit, refresh = false))
            .mapData { result -> result.map { plans -> plans.filter { it.source == source }.toNetworkPlan() } }
}
