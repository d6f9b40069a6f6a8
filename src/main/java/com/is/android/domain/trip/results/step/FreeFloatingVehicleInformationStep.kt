/*
 * The place where a free-floating vehicle (scooter, kick scooter, car) is picked up, before the
 * step ridden on it.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class FreeFloatingVehicleInformationStep : Step()
