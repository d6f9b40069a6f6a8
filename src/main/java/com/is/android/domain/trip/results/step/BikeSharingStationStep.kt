/*
 * A roadmap step at a bike-sharing station: whether the bike is taken there (access type FROM) or
 * left there (TO).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class BikeSharingStationStep(val accessType: String? = null) : Step()
