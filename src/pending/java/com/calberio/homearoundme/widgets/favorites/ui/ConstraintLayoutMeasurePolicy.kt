/*
 * Measures and places the layout's children by delegating to a Measurer. Reading contentTracker
 * and remeasureRequesterState inside measure makes them dependencies, so a write from the content
 * or a remeasure request triggers a new measure pass.
 */
package com.calberio.homearoundme.widgets.favorites.ui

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
    /**
     * The size comes from performMeasure with the incoming constraints and the layout direction.
     * The placement block reuses the same measurer, which must have measured first.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Reading the states makes the measure depend on them
        contentTracker.value
        val size =
            measurer.performMeasure(
                constraints,
                layoutDirection,
                constraintSet,
                measurables,
                optimizationLevel
            )
        remeasureRequesterState.value
        return layout(size.width, size.height, placementBlock = ConstraintLayoutPlacementBlock(measurer, measurables))
    }
}
