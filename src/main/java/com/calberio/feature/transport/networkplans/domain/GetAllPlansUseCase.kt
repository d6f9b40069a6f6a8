/*
 * Contract for streaming all network plans grouped by PlanInfo.Source; refresh defaults to false
 * when a caller omits it.
 */
package com.calberio.feature.transport.networkplans.domain

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.plans.PlanInfo
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadResponse

interface GetAllPlansUseCase {
    fun stream(refresh: Boolean = false): Flow<StoreReadResponse<Result<Map<PlanInfo.Source, List<NetworkPlan>>>>>
}
