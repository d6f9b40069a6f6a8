/*
 * What a row of stop points (around me, a favourite schedule) knows of one stop point: its id,
 * name and position, and its accessibility (wheelchair boarding, an elevator on site), each
 * unknown until set. A StopPoint is built from it where a launcher needs the network model.
 */
package com.calberio.instantbase.model.aroundme

class StopPointInfo {
    var id: String? = null
    var name: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
    var wheelchairBoarding: Boolean? = null
    var existingElevator: Boolean? = null
}
