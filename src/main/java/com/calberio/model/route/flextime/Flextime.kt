/*
 * A flextime suggestion: leave at suggestedTime instead of now, and save savedTimesInMins minutes
 * of travel.
 */
package com.calberio.model.route.flextime

import java.util.Date

data class Flextime(
    val suggestedTime: Date,
    val savedTimesInMins: Int,
)
