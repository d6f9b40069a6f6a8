/*
 * Builds the rows of a timeline step's expandable list: for a public transport step one row per
 * stop it calls at on the way (the stop's name), for a walk, bike, car or free-floating vehicle
 * step one row per turn-by-turn indication (the instruction with its distance), or one row per
 * indication of a list the caller gives. Rows are inflated in the given parent's layout params but
 * not attached; null when the step has nothing to list.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calberio.instantbase.model.trip.results.Indication
import com.calberio.instantbase.model.trip.results.step.BikeStep
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.CarStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.WalkStep

class IntermediateStepViewFactory {

    fun createIntermediateStepsViews(context: Context, parent: ViewGroup, step: Step): List<View>? {
        val lines = when (step) {
            is PTStep -> step.stops.map { it.displayName }
            is PrivateBikeStep -> step.indications.map { it.instructionFormattedWithDistance }
            is BikeStep -> step.indications.map { it.instructionFormattedWithDistance }
            is WalkStep -> step.indications.map { it.instructionFormattedWithDistance }
            is CarStep -> step.indications.map { it.instructionFormattedWithDistance }
            is FreeFloatingVehicleStep -> step.indications.map { it.instructionFormattedWithDistance }
            else -> emptyList()
        }
        return rows(context, parent, lines)
    }

    fun createIntermediateStepsViews(context: Context, parent: ViewGroup, indications: List<Indication>): List<View>? =
        rows(context, parent, indications.map { it.instructionFormattedWithDistance })

    private fun rows(context: Context, parent: ViewGroup, lines: List<String>): List<View>? {
        if (lines.isEmpty()) return null
        val inflater = LayoutInflater.from(context)
        return lines.map { line ->
            inflater.inflate(R.layout.roadmap_v2_timeline_intermediate_step_item, parent, false).also {
                it.findViewById<TextView>(R.id.intermediate_step_text).text = line
            }
        }
    }
}
