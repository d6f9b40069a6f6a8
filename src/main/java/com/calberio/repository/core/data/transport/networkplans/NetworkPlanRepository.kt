/*
 * Contract for network plan data: Unit-keyed Stores of plan lists, a Store of files per
 * MapFileQuery, and local deletion by location.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.plans.PlanInfo
import org.mobilenativefoundation.store.store5.Store
import java.io.File

interface NetworkPlanRepository {
    val maps: Store<Unit, Result<List<PlanInfo>>>
    val legacyMaps: Store<Unit, Result<List<PlanInfo>>>
    val mapFile : Store<MapFileQuery, Result<File>>
    suspend fun deleteAllMapsLocally(location: String)
}
