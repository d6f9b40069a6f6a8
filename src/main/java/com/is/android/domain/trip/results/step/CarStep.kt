/*
 * A roadmap step driven in the user's car.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class CarStep : Step()
