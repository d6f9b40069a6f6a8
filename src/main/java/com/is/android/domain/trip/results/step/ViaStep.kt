/*
 * A stay at a via point the user asked to go through.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class ViaStep : Step()
