/*
 * The pager of the network plans screen: the tabs it shows, in order (none when the network
 * names no plans tabs).
 */
package com.calberio.feature.transport.networkplans.ui.state

import com.calberio.feature.transport.networkplans.ui.tabs.NetworkPlansTab
import kotlinx.collections.immutable.PersistentList

data class PlansPagerViewState(
    val tabs: PersistentList<NetworkPlansTab>?
)
