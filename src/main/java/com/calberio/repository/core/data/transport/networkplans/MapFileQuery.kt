/*
 * Asks for the file of a network plan: the folder (location) it is saved in, and the plan.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.calberio.model.core.data.plans.PlanInfo

data class MapFileQuery(
    val location: String,
    val plan: PlanInfo.Plan
)
