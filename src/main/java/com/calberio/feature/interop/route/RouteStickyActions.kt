/*
 * The sticky actions under the route results (refresh, leave later, arrive earlier), the view
 * provider that lays them out on the route screen and shows the ones that apply, and which of the
 * two date buttons are to be shown.
 */
package com.calberio.feature.interop.route

import android.widget.FrameLayout
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.StateFlow

enum class RouteStickyActions {
    REFRESH,
    GO_LATER,
    ARRIVE_EARLIER,
}

data class RouteStickyBindingVisibility(
    val leaveLaterVisible: Boolean,
    val arriveEarlierVisible: Boolean,
) {
    val isLeaveLaterVisible: Boolean get() = leaveLaterVisible
    val isArriveEarlierVisible: Boolean get() = arriveEarlierVisible
}

interface RouteStickyActionsViewProvider {
    /** Puts the actions' layout in [parent]; a tap is told through [onClick]. */
    fun addLayout(
        fragment: NavigationFragment,
        parent: FrameLayout,
        onClick: (RouteStickyActions) -> Unit,
        isRefreshButtonEnabled: StateFlow<Boolean>,
    )

    /** Shows the date buttons that [visibility] names, or hides the actions when none. */
    fun updateVisibility(parent: FrameLayout, visibility: RouteStickyBindingVisibility)
}
