/*
 * The rows of the network plans lists: a group of plans (one network's or one source's plans,
 * named, with its code when it has one), a single plan (with whether its file is being
 * downloaded), and the row shown when there is nothing to list. toNetworkPlan turns the plans of
 * several networks or sources into their groups of plan rows.
 */
package com.calberio.feature.transport.networkplans.domain

import com.calberio.model.core.data.plans.PlanInfo

sealed class NetworkPlan {

    data class GroupItem(
        val name: String?,
        val code: Int?,
        val maps: List<PlanItem>
    ) : NetworkPlan()

    data class PlanItem(
        val plan: PlanInfo.Plan,
        val downloading: Boolean = false
    ) : NetworkPlan()

    object NoResult : NetworkPlan()
}

/** One group row per PlanInfo, holding a row per plan. */
fun List<PlanInfo>.toNetworkPlan(): List<NetworkPlan.GroupItem> = map { info ->
    NetworkPlan.GroupItem(name = info.name, code = info.code, maps = info.maps.map { NetworkPlan.PlanItem(it) })
}
