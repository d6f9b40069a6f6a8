/*
 * What driving a journey's car steps costs: the price (cents, in the currency given) for the
 * distance driven (m), from the first car step's start to the last one's end.
 */
package com.calberio.instantbase.model.trip

import com.calberio.instantbase.model.stop.Stop

class JourneyCarPriceInformation(
    val carPrice: Int,
    val currency: String,
    val distance: Int,
    val start: Stop,
    val end: Stop,
)
