/*
 * Snapshots the layout scope's container object into a RawConstraintSet. The first snapshot fills
 * both start and end; once both hold values, later snapshots go to the channel.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

private class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val topSet = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            channel.trySend(topSet)
        } else {
            start.value = topSet
            // end gets the same instance as start; if only one of them was set, both are replaced.
            end.value = start.value
        }
    }
}
