/*
 * Decides which network plan rows are the same item and when a row must be bound again: groups
 * by name and code, plans by their link, the empty row always the same; contents by equality (a
 * plan whose downloading flag changed is bound again).
 */
package com.calberio.feature.transport.networkplans.ui

import androidx.recyclerview.widget.DiffUtil
import com.calberio.feature.transport.networkplans.domain.NetworkPlan

class NetworkPlansItemDiff : DiffUtil.ItemCallback<NetworkPlan>() {
    override fun areItemsTheSame(oldItem: NetworkPlan, newItem: NetworkPlan): Boolean = when {
        oldItem is NetworkPlan.GroupItem && newItem is NetworkPlan.GroupItem ->
            oldItem.name == newItem.name && oldItem.code == newItem.code
        oldItem is NetworkPlan.PlanItem && newItem is NetworkPlan.PlanItem -> oldItem.plan.url == newItem.plan.url
        else -> oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: NetworkPlan, newItem: NetworkPlan): Boolean = oldItem == newItem
}
