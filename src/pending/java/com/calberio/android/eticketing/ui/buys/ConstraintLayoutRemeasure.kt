/*
 * Forces a new measure pass by toggling the state the measure policy reads and marking the
 * constraint set dirty.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ConstraintLayoutRemeasure(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : () -> Unit {
    override fun invoke() {
        // Flipping the value, rather than setting it, guarantees that every call changes it.
        remeasureRequesterState.value = !remeasureRequesterState.value // requestRemeasure
        constraintSet.knownDirty = true
    }
}
