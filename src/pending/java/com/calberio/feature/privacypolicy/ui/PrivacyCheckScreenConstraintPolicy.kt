/*
 * Measures and places ConstraintLayout children through a shared Measurer, reading two states so
 * Compose repeats measurement when content changes or a remeasure is requested.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class PrivacyCheckScreenConstraintPolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Reading the state makes the measure pass observe content changes
        contentTracker.value.run { }
        // Solves the constraint set against the incoming constraints and layout direction; the
        // returned size becomes this layout's size.
        val size = measurer.performMeasure(
            constraints, layoutDirection, constraintSet, measurables, optimizationLevel
        )
        // Reading the state lets a remeasure request trigger a new measure pass
        remeasureRequesterState.value.run { }
        return layout(size.width, size.height) {
            // Placement goes back to the same measurer, which positions children from the measure
            // it just performed.
            measurer.performLayout(this, measurables)
        }
    }
}
