/*
 * The state of a flight as the flight data writes it (the flightstate field): the boarding states
 * the flights screen knows, and NONE for a flight whose data gives no state.
 */
package com.`is`.android.domain.network.location

enum class FlightState { NONE, UNDEFINED, SCHEDULED, INITIALIZED, ONBLOCK, OFFBLOCK, ONAIR, DEPARTURE, ARRIVAL, CANCELLED }
