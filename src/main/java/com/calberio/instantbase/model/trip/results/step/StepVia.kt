/*
 * The via point (a place the user asked to go through) that a walk step of the roadmap leads to:
 * exit is true when the walk leaves the via again after a public transport step, so the guidance
 * shows the way out of it instead of the way in.
 */
package com.calberio.instantbase.model.trip.results.step

class StepVia(var exit: Boolean = false)
