/*
 * Callback that snapshots the layout scope's container constraints into a RawConstraintSet. The
 * first snapshot seeds both the start and end states, and later snapshots go to the channel.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

private class ConstraintSetSender(private val scope: ConstraintLayoutScope, private val start: MutableState<RawConstraintSet?>, private val end: MutableState<RawConstraintSet?>, private val channel: Channel<RawConstraintSet>) :
    () -> Unit {
    override fun invoke() {
        // The container is cloned so the stored set is a separate object from the live container.
        val set = RawConstraintSet(scope.containerObject.clone())
        // If either state is still unset, both get the same snapshot, so start and end begin
        // identical.
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            // trySend does not suspend, and its result is ignored, so a set the channel cannot
            // accept is dropped.
            channel.trySend(set)
        }
    }
}
