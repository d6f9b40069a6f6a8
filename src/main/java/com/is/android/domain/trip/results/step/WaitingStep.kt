/*
 * A wait in a roadmap between two steps (a connection), where the previous step left the user.
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.trip.results.step.Step

class WaitingStep : Step()
