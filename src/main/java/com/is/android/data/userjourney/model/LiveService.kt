/*
 * What the home bottom sheet shows of the vehicle serving a booked trip: its position and
 * destination (when known), its service code ("--" when the service gave none) and its status as
 * a text to display.
 */
package com.`is`.android.data.userjourney.model

import com.calberio.model.core.data.type.StringResource

data class LiveService(
    val position: Position?,
    val destination: Position?,
    val serviceCode: String,
    val status: StringResource
) {
    data class Position(val lat: Double, val lon: Double)
}
