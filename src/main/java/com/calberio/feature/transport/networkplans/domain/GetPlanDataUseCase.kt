/*
 * Resolves the file for one plan at a location by calling get on the repository's mapFile Store
 * with a MapFileQuery, running on the IO dispatcher.
 */
package com.calberio.feature.transport.networkplans.domain

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.plans.PlanInfo
import com.calberio.repository.core.data.transport.networkplans.MapFileQuery
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.mobilenativefoundation.store.store5.impl.extensions.get

class GetPlanDataUseCase(
    private val repo: NetworkPlanRepository
) {
    suspend operator fun invoke(
        location: String,
        plan: PlanInfo.Plan
    ): Result<File> = withContext(Dispatchers.IO) {
        // Any throwable raised by the Store lookup becomes Result.Error, so this method returns a
        // value instead of throwing to its caller.
        return@withContext try {
            repo.mapFile.get(MapFileQuery(location, plan))
        } catch (t: Throwable) {
            Result.Error(t)
        }
    }
}
