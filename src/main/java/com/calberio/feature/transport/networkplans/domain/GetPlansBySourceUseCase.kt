/*
 * Contract for streaming the network plans of a single PlanInfo.Source, each response carrying the
 * list wrapped in Result.
 */
package com.calberio.feature.transport.networkplans.domain

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.plans.PlanInfo
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadResponse

interface GetPlansBySourceUseCase {
    fun stream(source: PlanInfo.Source): Flow<StoreReadResponse<Result<List<NetworkPlan>>>>
}
