/*
 * Bridges Compose nested scrolling to a classic View parent through a NestedScrollingChildHelper
 * for the given view. Each pre-scroll and post-scroll event first starts a nested scroll on the
 * guessed axis. It then rounds the Compose deltas away from zero, flips their sign and dispatches
 * them through the helper. The parent's consumption is written into a shared scratch array and
 * turned back into an Offset. Flings are offered to the parent, and then whichever nested scroll
 * is active is stopped.
 */
package com.calberio.design.compose.ui

import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import kotlin.LazyThreadSafetyMode
import kotlin.math.ceil
import kotlin.math.floor

/**
 * ViewInteropNestedScrollConnection makes a best-effort attempt to dispatch nested-scroll
 * interop automatically. If your specific use case requires more advanced usage, please use a
 * custom [NestedScrollConnection] and define custom the forwarding logic manually.
 *
 * @param view The [View] which will participate in nested scrolling
 */
class ViewInteropNestedScrollConnection(private val view: View) : NestedScrollConnection {

    /**
     * Created on first use, it enables nested scrolling on the helper itself, separately from the
     * view flag set in init.
     */
    private val viewHelper by lazy(LazyThreadSafetyMode.NONE) {
        NestedScrollingChildHelper(view).apply {
            isNestedScrollingEnabled = true
        }
    }

    /**
     * A two-slot scratch buffer, reused by both scroll callbacks, that receives the parent's
     * consumed x and y, so it is zeroed before every dispatch.
     */
    private val tmpArray by lazy(LazyThreadSafetyMode.NONE) { IntArray(2) }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (
            viewHelper.startNestedScroll(
                guessScrollAxis(available),
                source.toViewType()
            )
        ) {
            // Clean the working array
            tmpArray.fill(0)

            // Round away from zero so any non-zero delta gives at least a 1px scroll,
            // then invert the sign for the View system
            val availableX = available.x
            val availableY = available.y
            // Example: an available.y of 2.3 becomes 3 and -2.3 becomes -3, which are then sent as
            // -3 and 3.
            val consumedX = if (availableX >= 0f) ceil(availableX) else floor(availableX)
            val consumedY = if (availableY >= 0f) ceil(availableY) else floor(availableY)

            viewHelper.dispatchNestedPreScroll(
                -consumedX.toInt(),
                -consumedY.toInt(),
                tmpArray,
                null,
                source.toViewType()
            )
            tmpArray.toOffset(available)
        } else {
            // No parent accepted the nested scroll, so nothing is consumed.
            Offset.Zero
        }
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        return if (
            viewHelper.startNestedScroll(
                guessScrollAxis(available),
                source.toViewType()
            )
        ) {
            // Clean the working array
            tmpArray.fill(0)

            // Round away from zero so any non-zero delta gives at least a 1px scroll,
            // then invert the sign for the View system
            val consumedX = if (consumed.x >= 0f) ceil(consumed.x) else floor(consumed.x)
            val consumedY = if (consumed.y >= 0f) ceil(consumed.y) else floor(consumed.y)
            // The unconsumed remainder is rounded the same way and passed on, so the parent may
            // scroll by it.
            val availableX = if (available.x >= 0f) ceil(available.x) else floor(available.x)
            val availableY = if (available.y >= 0f) ceil(available.y) else floor(available.y)

            viewHelper.dispatchNestedScroll(
                -consumedX.toInt(),
                -consumedY.toInt(),
                -availableX.toInt(),
                -availableY.toInt(),
                null,
                source.toViewType(),
                tmpArray
            )
            tmpArray.toOffset(available)
        } else {
            Offset.Zero
        }
    }

    /**
     * The pre-fling is offered first, and only if the parent declines is a regular fling
     * dispatched, flagged as already consumed. If either call accepts, the whole velocity is
     * reported as consumed.
     */
    override suspend fun onPreFling(available: Velocity): Velocity {
        // Velocities are inverted for the View system (like onPreScroll)
        val consumed = viewHelper.dispatchNestedPreFling(
            -available.x, -available.y
        ) || viewHelper.dispatchNestedFling(
            -available.x, -available.y, true
        )

        // Stop the running nested scroll once the fling has been dispatched
        if (viewHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
            viewHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
        } else if (viewHelper.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
            viewHelper.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
        return if (consumed) available else Velocity.Zero
    }

    /**
     * Runs at construction, so the view is flagged for nested scrolling before any callback
     * creates the helper.
     */
    init {
        // Since the parameter view becomes the `child` in the nested-scroll handling,
        // nested scrolling is enabled on it
        ViewCompat.setNestedScrollingEnabled(view, true)
    }
}
