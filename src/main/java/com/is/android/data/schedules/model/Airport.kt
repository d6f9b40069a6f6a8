/*
 * An airport of the network as the flights screens show it: the stop area that flights serve, with
 * its id, name and position. toAirport takes it from the stop area of the airports answer, and
 * gives null for an entry without id, since the flight schedules are asked by that id.
 */
package com.`is`.android.data.schedules.model

import com.calberio.instantbase.model.stop.StopArea

data class Airport(
    val id: String,
    val name: String,
    val lat: Double,
    val lon: Double
)

fun StopArea.toAirport(): Airport? = id?.let { Airport(id = it, name = name ?: it, lat = lat, lon = lon) }
