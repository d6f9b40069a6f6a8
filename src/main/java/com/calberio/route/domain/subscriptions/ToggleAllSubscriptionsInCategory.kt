/*
 * Switches every transit pass in one named category at a given level to a target subscription
 * state. It reads only the first emission of the fetched passes. It searches the msp tree
 * depth-first and falls back to the publicTransit tree only when msp has no match. It then calls
 * the toggle use case once per item of the matched set. A failed fetch or an unknown category
 * returns an error before any toggle runs.
 */
package com.calberio.route.domain.subscriptions

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.route.subscriptions.FetchTransitPasses
import com.calberio.model.route.transitpass.TransitPassSet
import com.calberio.model.route.transitpass.TransitPasses
import com.calberio.sdk.data.commons.NoDataException
import kotlinx.coroutines.flow.first

class ToggleAllSubscriptionsInCategory(
    private val fetchTransitPasses: FetchTransitPasses,
    private val toggle : ToggleSubscriptionState,
) {
    suspend operator fun invoke(
        categoryName: String,
        categoryLevel: Int,
        targetState: Boolean
    ): Result<Unit>{
        var passes: TransitPasses? = null
        passes = fetchTransitPasses().first().dataOrNull()?.getOrNull()
        if(passes == null){
            return Result.Error(NoDataException("Could not fetch transit passes"))
        }
        val mspResponse = passes?.msp?.dfsForName(categoryName, categoryLevel)
            ?: passes?.publicTransit?.dfsForName(categoryName, categoryLevel)

        if(mspResponse == null){
            return Result.Error(NoDataException("Could not find the queried transit pass"))
        }

        // Only the direct items of the matched set are toggled, not items in its child categories,
        // and each suspend call finishes before the next starts.
        mspResponse.items.forEach {
            toggle(it.id, targetState)
        }
        return Result.Success(Unit)
    }

    private fun TransitPassSet.isSearchedCategory(
        categoryName: String,
        categoryLevel: Int
    ): Boolean = name == categoryName && level == categoryLevel

    /**
     * Pre-order search: a node is tested before its children, and the first hit is returned, so if
     * the root and a descendant both match, the root wins.
     */
    private fun TransitPassSet.dfsForName(
        categoryName: String,
        categoryLevel: Int
    ): TransitPassSet? {

        if (isSearchedCategory(categoryName, categoryLevel)) return this

        for (child in categories) {
            child.dfsForName(categoryName, categoryLevel)?.let { return it }
        }

        return null
    }
}
