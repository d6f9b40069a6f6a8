/*
 * Turns the current contents of a ConstraintLayoutScope into a RawConstraintSet each time it is
 * invoked. The first snapshot seeds both the start and end states, and every later snapshot is
 * sent into the channel.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class PrivacyCheckScreenConstraintSetLambda(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : Function0<Unit> {
    override fun invoke() {
        // The container object is cloned, so later edits to the scope don't change a set that has
        // already been published.
        val newConstraintSet = RawConstraintSet(scope.containerObject.clone())
        // Once both states are set, later changes go through the channel instead.
        if (start.value != null && end.value != null) {
            channel.trySend(newConstraintSet)
        } else {
            start.value = newConstraintSet
            // Both states end up holding the same first snapshot instance.
            end.value = start.value
        }
    }
}
