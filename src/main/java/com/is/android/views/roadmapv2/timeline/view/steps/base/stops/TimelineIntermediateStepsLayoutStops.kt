/*
 * Fills an expandable container with one child view per intermediate stop or indication of a trip
 * step, then sets its open state without animation. populateView registers the caller's arrow,
 * clears old children, gets new views from IntermediateStepViewFactory, builds a spoken
 * description, adds the views and expands or collapses. toggleIntermediateStepsPanel is the
 * animated, user-driven path.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.calberio.design.view.StopsExpandableLayout
import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.step.BikeStep
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.CarStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.WalkStep

class TimelineIntermediateStepsLayoutStops : StopsExpandableLayout {
    private val intermediateStepViewFactory = IntermediateStepViewFactory()

    /**
     * All constructors pass the timelineIntermediateStepsStyle theme attribute as the default
     * style, so every instance is styled the same way.
     */
    constructor(context: Context) : super(context, null, R.attr.timelineIntermediateStepsStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, R.attr.timelineIntermediateStepsStyle)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, R.attr.timelineIntermediateStepsStyle)

    fun populateView(
        step: Step,
        indications: List<Indication> = emptyList(),
        intermediateStepsExpanded: Boolean,
        stepIntermediateStepsLabelArrow: ImageView
    ) {
        setArrowView(stepIntermediateStepsLabelArrow)
        // Clearing first means repeated binds, as when a list row is reused, never stack old
        // children under new ones.
        removeAllViews()

        // A non-empty indications list wins over the step itself, so the factory builds from it
        // instead of from the step.
        val steps = if (indications.isEmpty()) {
            intermediateStepViewFactory.createIntermediateStepsViews(context, this, step)
        } else {
            intermediateStepViewFactory.createIntermediateStepsViews(context, this, indications)
        }

        // A null or empty result adds nothing and leaves contentDescription as it was, but the
        // open state below is still applied.
        if (!steps.isNullOrEmpty()) {
            // Public transport steps are described by their stop names and every other listed type
            // by its own indications; e.g. stops named A and B give "A, B". Only unlisted types
            // fall back to the indications argument.
            val stepStr = when (step) {
                is PTStep -> {
                    step.stops.joinToString(", ") { it.name }
                }
                is PrivateBikeStep -> {
                    step.indications.joinToString(", ") { it.instructionFormattedWithDistance }
                }
                is BikeStep -> {
                    step.indications.joinToString(", ") { it.instructionFormattedWithDistance }
                }
                is WalkStep -> {
                    step.indications.joinToString(", ") { it.instructionFormattedWithDistance }
                }
                is CarStep -> {
                    step.indications.joinToString(", ") { it.instructionFormattedWithDistance }
                }
                is FreeFloatingVehicleStep -> {
                    step.indications.joinToString(", ") { it.instructionFormattedWithDistance }
                }
                else -> indications.joinToString(", ") { it.instructionFormattedWithDistance }
            }

            // Walking reads as intermediate steps, every other mode as intermediate stops.
            contentDescription = if (step.mode == Modes.WALK) {
                resources.getString(com.calberio.core.R.string.intermediate_steps, stepStr)
            } else resources.getString(com.calberio.core.R.string.intermediate_stops, stepStr)

            steps.forEach { addView(it) }
            requestLayout()
        }
        // Applied without animation and not as a touch event, since this restores state while
        // binding.
        if (intermediateStepsExpanded) {
            expand(animate = false, animateChildren = false)
        } else {
            collapse(animate = false, animateChildren = false)
        }
    }

    /**
     * Unlike the binding path, this is animated and flagged as coming from touch; onEnd receives
     * the Int that toggle reports.
     */
    fun toggleIntermediateStepsPanel(onEnd: (Int) -> Unit = { }) = toggle(
        animate = true,
        animateChildren = true,
        onEnd = onEnd
    )
}
