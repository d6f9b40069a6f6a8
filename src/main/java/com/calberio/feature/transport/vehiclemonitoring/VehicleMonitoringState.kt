/*
 * What the vehicle monitoring screen shows: whether vehicles are being read, whether they could
 * not be, the destinations the line's vehicles run to with the one chosen, and how long until the
 * next refresh (null before the first answer).
 */
package com.calberio.feature.transport.vehiclemonitoring

data class VehicleMonitoringState(
    val loading: Boolean = false,
    val error: Boolean = false,
    val destinations: List<String> = emptyList(),
    val selectedDestination: String? = null,
    val refreshTimerInMillis: Long? = null,
)
