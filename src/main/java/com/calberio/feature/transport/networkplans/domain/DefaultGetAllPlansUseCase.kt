/*
 * Streams every network plan grouped by source by reading the repository's maps Store with a
 * cached request and converting each entry to NetworkPlan.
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

class DefaultGetAllPlansUseCase(
    private val repo: NetworkPlanRepository
) : GetAllPlansUseCase {
    /**
     * Unit is the only key, so all callers share one cache entry; with refresh true, Store still
     * serves the cached map but also triggers a new fetch.
     */
    override fun stream(refresh: Boolean): Flow<StoreReadResponse<Result<Map<PlanInfo.Source, List<NetworkPlan>>>>> =
        repo.maps.stream(
            StoreReadRequest.cached(
                refresh = refresh,
                key = Unit
            )
        ).mapData { details ->
            details.map { plans -> plans.groupBy { it.source }.mapValues { (_, plans) -> plans.toNetworkPlan() } }
        }
}
