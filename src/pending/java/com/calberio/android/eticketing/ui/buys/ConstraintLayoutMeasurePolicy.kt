/*
 * Measures the children with the Measurer against the inline constraint set, sizes the layout to
 * the result, and then places the children at the positions that measurement computed.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Reading the tracker here ties measurement to the writes made while the content composes.
        contentTracker.value // signal recomposition tracking
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            optimizationLevel
        )
        // This read is what ConstraintLayoutRemeasure's toggle invalidates, forcing a new measure
        // pass.
        remeasureRequesterState.value // signal recompose/remeasure tracking
        return layout(layoutSize.width, layoutSize.height) {
            // performLayout relies on the results from performMeasure above, so it must run after
            // it.
            with(measurer) { performLayout(measurables) }
        }
    }
}
