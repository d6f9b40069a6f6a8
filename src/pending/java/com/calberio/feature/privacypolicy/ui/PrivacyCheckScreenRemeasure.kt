/*
 * Requests a new measure pass and marks the constraint set for re-application.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class PrivacyCheckScreenRemeasure(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : Function0<Unit> {
    override fun invoke() {
        // Flipping the flag always changes its value, so readers such as the measure policy are
        // invalidated.
        remeasureRequesterState.value =
            !remeasureRequesterState.value
        constraintSet.setKnownDirty(true)
    }
}
