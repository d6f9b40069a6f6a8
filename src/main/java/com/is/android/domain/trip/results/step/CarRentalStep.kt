/*
 * A roadmap step at a car-rental station, where the car is taken or left.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class CarRentalStep : Step()
