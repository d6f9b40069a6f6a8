/*
 * A stop the user asked route searches to avoid, as stored in the table AvoidStop, and its
 * conversions from and to the core AvoidStop.
 */
package com.calberio.repository.journey.data.dao

import com.calberio.model.core.data.journey.AvoidStop

data class AvoidStopDb(val id: String, val name: String)

fun AvoidStopDb.toAvoidStopCore() = AvoidStop(id, name)

fun AvoidStop.toAvoidStopDb() = AvoidStopDb(id, name)
