/*
 * A roadmap step walked, from the place or stop where it starts to the one where it ends.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class WalkStep : Step()
