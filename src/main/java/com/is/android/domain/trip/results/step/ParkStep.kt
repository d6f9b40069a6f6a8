/*
 * A roadmap step where the user leaves the car in a park.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

open class ParkStep : Step()
