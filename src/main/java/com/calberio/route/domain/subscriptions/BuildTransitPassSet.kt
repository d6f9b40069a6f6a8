/*
 * Turns one transit pass set into subscription rows, always in the order category, enable-all
 * button, sublevel categories, values. Which rows appear depends on whether the set is displayed
 * and whether it is being built as a sublevel.
 */
package com.calberio.route.domain.subscriptions

import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.route.transitpass.TransitPassSet
import com.calberio.route.ui.subscriptions.adapter.SubscriptionItem

class BuildTransitPassSet(private val appNetworkManager: AppNetworkManager) {

  operator fun invoke(
    set: TransitPassSet,
    allowEnableAllButton: Boolean,
    isSublevel: Boolean
  ): List<SubscriptionItem> {
    val originalSet = set

    val fromRootSet: TransitPassSet? =
        if (set.display && !isSublevel) {
          set
        } else {
          null
        }

    val categories =
        if (fromRootSet != null) {
          listOf(SubscriptionItem.Category(fromRootSet))
        } else {
          emptyList()
        }

    // At a sublevel, each child category becomes its own Category row.
    val subLevelSet: TransitPassSet? = if (isSublevel) set else null

    val subLevels = subLevelSet?.categories?.map { SubscriptionItem.Category(it) }.orEmpty()

    val noLevelSet: TransitPassSet? = if (set.display && !isSublevel) null else set

    val values =
        noLevelSet?.items?.map { value ->
          SubscriptionItem.Value(
              value = value,
              network = appNetworkManager.network.brands[value.operatorId],
              mod = Modes.fromEnumNullable(value.mode))
        }
            ?: emptyList()
    // The enable-all row appears only for a plain list of values when the caller allows it, and it
    // starts checked only when every item in the set is enabled.
    val enableAllButton =
        if (subLevels.isEmpty() && values.isNotEmpty() && allowEnableAllButton) {
          listOf(
              SubscriptionItem.EnableAll(
                  originalSet.name,
                  originalSet.level,
                  originalSet.items.all { it.enabled }))
        } else {
          emptyList()
        }

    return categories + enableAllButton + subLevels + values
  }
}
