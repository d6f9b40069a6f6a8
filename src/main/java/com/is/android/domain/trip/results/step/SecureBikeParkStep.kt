/*
 * A roadmap step where the user leaves the own bike in a secure bike park (locked or covered
 * stands).
 */
package com.`is`.android.domain.trip.results.step

import com.calberio.instantbase.model.locations.SecureBikePark
import com.calberio.instantbase.model.trip.results.step.Step

class SecureBikeParkStep : Step() {

    /** The secure park the bike is left in. */
    var bikePark: SecureBikePark = SecureBikePark()
}
