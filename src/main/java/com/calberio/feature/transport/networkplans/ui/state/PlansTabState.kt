/*
 * What the plans tabs show: Loading while the plans are read, Error when they could not be, or
 * Data with the plan rows of each tab and the group row the user opened, if any.
 */
package com.calberio.feature.transport.networkplans.ui.state

import com.calberio.feature.transport.networkplans.domain.NetworkPlan
import com.calberio.feature.transport.networkplans.ui.tabs.NetworkPlansTab
import kotlinx.collections.immutable.PersistentList

sealed class PlansTabState {
    object Loading : PlansTabState()

    object Error : PlansTabState()

    data class Data(
        val plans: Map<NetworkPlansTab, PersistentList<NetworkPlan>>,
        val openGroupItem: NetworkPlan.GroupItem? = null
    ) : PlansTabState()
}
