/*
 * A roadmap step where the user leaves the own bike in a bike park.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class BikeParkStep : Step()
