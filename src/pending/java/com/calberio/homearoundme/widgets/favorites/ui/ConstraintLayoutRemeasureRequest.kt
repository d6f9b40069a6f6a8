/*
 * Requests a remeasure. Flipping the boolean changes its value on every call, so readers always
 * see a change, and the constraint set is flagged dirty for the next measure.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ConstraintLayoutRemeasureRequest(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : Function0<Unit> {
    override fun invoke() {
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
